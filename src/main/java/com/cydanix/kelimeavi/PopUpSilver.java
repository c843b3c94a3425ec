/*
 * Shows a popup in a 320x480 layout space, with one of two layouts chosen by whether the global
 * language code is "TR". The constructor takes the context as the delegate and calls InitView,
 * which builds a view tree under view, attaches it and then calls SetLocalization to load the
 * header and body text for non-TR languages. Buttons are wired to okButton, venncyButton and
 * btn_Exit_Click by name, so those method names must not change. Closing hides the tree and marks
 * the delegate, as a HomeView, responsive again.
 */
package com.cydanix.kelimeavi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.cydanix.UIKit.CGRect;
import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIButton;
import com.cydanix.UIKit.UIFont;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;
import com.cydanix.UIKit.UILabel;
import com.cydanix.UIKit.UIView;
import com.cydanix.UIKit.UIWaitingView;

@SuppressLint("NewApi")
public class PopUpSilver extends UIWaitingView
{
	public UIView vi_main;
	public UILabel lbl_header;
	public UIView view;
	public UIButton btn_Exit;
	public UILabel lbl_description;
	public PopUpSilver(Context context) 
	{
		super(context);
        // The context must be a FugoScene, or the cast throws; closing later also casts it to
        // HomeView.
        delegate = (FugoScene)context;
        InitView();
	}

	@Override
	public void btn_Exit_Click() {
		// Only hides the tree rather than removing it, so the popup can be shown again by unhiding
		// view.
		view.setHidden(true);
		((HomeView)delegate).isResponsive=true;
		
	}

	
	public void InitView() 
	{
        
       
        // Read once so that every rectangle and branch below uses the same layout.
        boolean _isTR =isTR();
        CGRect r_main   = H.CGRectMake(0, 0, 320, 480);
        
        
        // Non-TR example: y 96 and height 300 give a background spanning 96 to 396, which contains
        // the close button's 112 to 144 band near its top-right corner.
        CGRect r_bg  = H.CGRectMake(6, (_isTR ? 50 : 96) , 308, _isTR ? 370 : 300 );
        CGRect r_icon  = _isTR ? H.CGRectMake(110, 60 , 100, 100 ) : H.CGRectMake(110, 150 , 100, 100 );
        CGRect r_header = _isTR ? H.CGRectMake(44, 160 , 230, 25 ) : H.CGRectMake(44, 115 , 230, 25 );
        CGRect r_desc = _isTR ? H.CGRectMake(31, 175 , 260, 200 ) : H.CGRectMake(31, 210 , 260, 200 );
        
        
        // Used only in the non-TR layout; r_terms and r_tamam are used only in the TR layout.
        CGRect r_close  = H.CGRectMake(264, 112, 32, 32);
        
        
        
        CGRect r_terms  = H.CGRectMake(110, 360, 100, 30);
        
        CGRect r_tamam  = H.CGRectMake(110, 400, 100, 40);
        
        // Stays empty for non-TR, where SetLocalization supplies the body from a string resource.
        String desc="";
        if(_isTR) desc="Kelime Avı SILVER PRO üyeliği ile\n"
        		+ "* Oyun aralarında reklam görerek 10 saniye fazla oynayabilir,\n"
        		+ "* Kelimler ile ilgili ipuçlarını görebilir,\n"
        		+ "* En iyiler arasında isminin yanına taç koyabilir,\n"
        		+ "* Bulamadığınız kelimerin sözlük anlamlarını öğrenebilirsiniz.\n\n"
        		+ "Tüm bu özellikleri oyun aralarında reklam gösterimi ile kullanıyorsunuz.\n"
        		+ "Dilerseniz Kelime Avı SILVER PRO üyeliğinizi “Ayarlar” sayfasından kapatabilirsiniz.";
       
        int headercolor=_isTR ? Color.BLACK  : Color.argb(255, 255, 255, 255);
        
        
        
        // view is the root that btn_Exit_Click hides; vi_main holds all visible content inside it.
        view= (UIView) new UIView(delegate).setFrame(r_main);
        vi_main = new UIView(delegate);
        vi_main.setFrame(r_main);
        vi_main.setBackgroundColor(Color.TRANSPARENT);
        view.addSubview(vi_main);
        
       
        
        
        UIImageView iv_bg = new UIImageView(delegate);
        iv_bg.setImage(UIImage.Create(delegate,"popup-full.png"));
        iv_bg.setFrame(r_bg);
        vi_main.addSubview(iv_bg);
		
        UIImageView iv_icon = new UIImageView(delegate);
        iv_icon.setImage(UIImage.Create(delegate,"silver_pro.png"));
        iv_icon.setFrame(r_icon);
        vi_main.addSubview(iv_icon);
        
        
        if(_isTR)
        { 
        	UIButton btn_k=new UIButton(delegate);
        	 btn_k.setBackgroundImage(UIImage.Create(delegate, "button-option.png"),"UIControlStateNormal");
        	 btn_k.setFrame(r_tamam);
        	 // The target method is found by its name, so renaming okButton breaks this button
        	 // without any compile error.
        	 btn_k.addTarget(this,"okButton");
        	 vi_main.addSubview(btn_k);
        	 
        	 // The text is a separate label with the same frame, added after the button so it is
        	 // drawn on top of it.
        	 UILabel btn_kLabel = new UILabel(delegate);
        	 btn_kLabel.setTextAlignment(1);
        	 btn_kLabel.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
        	 btn_kLabel.setFrame(r_tamam);
        	 btn_kLabel.setTextColor(Color.BLACK);
        	 btn_kLabel.setBackgroundColor(Color.TRANSPARENT);
        	 btn_kLabel.setText("Tamam");
        	 vi_main.addSubview(btn_kLabel);
        	
        	 
        	 // Has no background image; the label added next with the same frame is what the user
        	 // sees.
        	 UIButton btn_v=new UIButton(delegate);
        	 btn_v.setFrame(r_terms);
        	 btn_v.addTarget(this,"venncyButton");
        	 vi_main.addSubview(btn_v);
        	 
        	 
        	 
        	
        	 UILabel btn_vLabel = new UILabel(delegate);
        	 btn_vLabel.setTextAlignment(1);
        	 btn_vLabel.setFont(UIFont.fontWithName("TrebuchetMS", 14.0));
        	 btn_vLabel.setFrame(r_terms);
        	 btn_vLabel.setTextColor(Color.GRAY);
        	 btn_vLabel.setBackgroundColor(Color.TRANSPARENT);
        	 btn_vLabel.setText("Kullanım Şartları");
        	 vi_main.addSubview(btn_vLabel);
        }
        else
        {
        
        	
           UIButton btn_close = new UIButton(delegate);
            btn_close.setFont(UIFont.fontWithName("Helvetica-Bold", 15.0));
            btn_close.setBackgroundImage(UIImage.Create(delegate,"close.png"),"UIControlStateNormal");
            btn_close.setTitleColor(Color.argb(255, 50, 79, 133),"UIControlStateNormal");
            btn_close.setFrame(r_close);
            btn_close.addTarget(this,"btn_Exit_Click");
            vi_main.addSubview(btn_close);      
        }
        
        
        
        	 
        	 
        	lbl_header = new UILabel(delegate);
        	lbl_header.setTextAlignment(1);
        	lbl_header.setFrame(r_header);
        	lbl_header.setText("Silver Pro");
        	lbl_header.setTextColor(headercolor);
        	lbl_header.setBackgroundColor(Color.TRANSPARENT);
        	lbl_header.setFont(UIFont.fontWithName("TrebuchetMS-Bold", 16.0));
            vi_main.addSubview(lbl_header);
            
            lbl_description=new UILabel(delegate);
            // TR body text is left-aligned for its bullet lines; the non-TR body is centred like
            // the header.
            lbl_description.setTextAlignment(_isTR ? 0 : 1);
            lbl_description.setFrame(r_desc);
            lbl_description.setText(desc);
            lbl_description.setTextColor(Color.BLACK);
            lbl_description.setBackgroundColor(Color.TRANSPARENT);
            // Limits the description to 8 lines within the 200-point-high frame.
            lbl_description.linecount=8;
            lbl_description.setFont(UIFont.fontWithName("TrebuchetMS", 13.0));
            vi_main.addSubview(lbl_description);
            
            // SetLocalization must run after lbl_header and lbl_description exist, because it
            // writes to both.
            addView(view);
            SetLocalization();
        
        isVisiable=true;
       
	}

	/**
	 * Only an exact, case-sensitive "TR" selects the Turkish layout; any other code uses the
	 * alternative layout.
	 */
	public boolean isTR(){
		String _lang = H.GlobalLang();
	
		return _lang.equals("TR");
	}
    public void okButton()
    {
    	btn_Exit_Click();
    }
    
    public void venncyButton()
    {
    	
    	// Opens the terms page in whatever app handles a view intent for the URL, usually a
    	// browser.
    	delegate.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://static.studio-host.example/privacy.html")));  
    }
    public void SetLocalization()
    {
    	
    	if(!isTR())
    	{
    		// If either lookup throws, the exception is ignored and the labels keep the text set
    		// in InitView.
    		try{
    		lbl_header.setText(H.m_readStringValue(delegate, "main_pop_silver_header"));
            lbl_description.setText(H.m_readStringValue(delegate, "main_pop_silver_body"));
    		}catch(Exception ex){}
        	
    	}
    }
}
