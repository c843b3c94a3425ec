/*
 * Static helpers for the player level: reading the level, turning stored XP thresholds into a
 * progress percentage, adding XP, and choosing the level badge and meter images. All values are
 * strings in H's global store and are parsed on each call. The image choices depend on
 * GameManager.currentManager.pro and, for some methods, on the level tier.
 */
package com.cydanix.kelimeavi;

import com.cydanix.UIKit.H;
import com.cydanix.UIKit.UIImage;
import com.cydanix.UIKit.UIImageView;

public class LevelManager {
	static String MyLevel(){return H.m_readGlobalValue("k_level");}
	
	/**
	 * Gives progress within the current level on a 0-100 scale; for example, xp 150, a
	 * current-level threshold of 100 and a next threshold of 300 give 50/200*100 = 25. Only values
	 * above 100 are capped, so xp below the current threshold yields a negative result.
	 */
	static double LevelPercent(){
		double levelGap = Double.parseDouble(H.m_readGlobalValue("k_xpofnextlevel"))-Double.parseDouble(H.m_readGlobalValue("k_xpofcurrentlevel"));
		double levelDistance = Double.parseDouble(H.m_readGlobalValue("k_xp"))-Double.parseDouble(H.m_readGlobalValue("k_xpofcurrentlevel"));
		double percent = (levelDistance / levelGap) * 100;
		if(percent > 100)
			percent = 100;
		return percent;
	}
	
	static void AddScore(double score){ 
		// Reads the value, adds to it and writes it back as text, so the stored value must parse
		// as a double or Double.parseDouble throws NumberFormatException.
		String temp = H.F("%f", Double.parseDouble(H.m_readGlobalValue("k_xp")) + score);
		H.m_setGlobalValue("k_xp", temp);
	}
	
	/**
	 * Uses three tiers: a level above 29 takes image 3, a level from 15 to 29 takes image 2, and
	 * any lower level takes image 1, so "20" gives lvl-min-2. Non-pro players skip the level
	 * check, so myLevel is parsed, and can throw, only when pro is true.
	 */
	static void SetLevelMinIcon_theLevel_isPro(UIImageView levelImage, String myLevel, String pro){
		if(!GameManager.currentManager.pro)
			levelImage.setImage(UIImage.Create("lvl-min-nopro"));	
		else if(Integer.parseInt(myLevel) > 29)
			levelImage.setImage(UIImage.Create("lvl-min-3"));
		else if(Integer.parseInt(myLevel) > 14)
			levelImage.setImage(UIImage.Create("lvl-min-2"));
		else
			levelImage.setImage(UIImage.Create("lvl-min-1"));
	}
	/**
	 * Uses the same tier split as the small icon, with the level-meter icon images.
	 */
	static void SetLevelMidIcon_theLevel_isPro(UIImageView levelImage, String myLevel, String pro){
		if(!GameManager.currentManager.pro)
			levelImage.setImage(UIImage.Create("lvl-mid-nopro"));
		else if(Integer.parseInt(myLevel) > 29)
			levelImage.setImage(UIImage.Create("lvlmeter-icon-pro3"));
		else if(Integer.parseInt(myLevel) > 14)
			levelImage.setImage(UIImage.Create("lvlmeter-icon-pro2"));
		else
			levelImage.setImage(UIImage.Create("lvlmeter-icon-pro1"));
	}
	/**
	 * Picks the image from the pro flag alone, with no tier.
	 */
	static void SetLevelBigIcon_theLevel_isPro(UIImageView levelImage, String myLevel, String pro){
		if(GameManager.currentManager.pro)
			levelImage.setImage(UIImage.Create("levelbg-pro"));
		else
			levelImage.setImage(UIImage.Create("levelbg-nonpro"));
	}
	static void SetLevelMinPercent_theLevel_isPro(UIImageView levelImage, String myLevel, String pro){
		if(GameManager.currentManager.pro)
			levelImage.setImage(UIImage.Create("meter-pro"));
		else
			levelImage.setImage(UIImage.Create("meter-nonpro"));
	}
	static void SetLevelMinPercent_theLevel_isPro2(UIImageView levelImage, String myLevel, String pro){
		if(GameManager.currentManager.pro){
			levelImage.setImage(UIImage.Create("lvlmeter-home-pro"));
		}
		else
			levelImage.setImage(UIImage.Create("lvlmeter-home-nopro"));
	}
	/**
	 * Uses the same tier split again, for the long meter on the profile.
	 */
	static void SetLevelMinLongPercent_theLevel_isPro(UIImageView levelImage, String myLevel, String pro){
		if(!GameManager.currentManager.pro)
			levelImage.setImage(UIImage.Create("lvlmeter-profile-nopro"));
		else if(Integer.parseInt(myLevel) > 29)
			levelImage.setImage(UIImage.Create("lvlmeter-mtr-profile-pro3"));
		else if(Integer.parseInt(myLevel) > 14)
			levelImage.setImage(UIImage.Create("lvlmeter-mtr-profile-pro2"));
		else
			levelImage.setImage(UIImage.Create("lvlmeter-mtr-profile-pro1"));
	}
	static void SetLevelBigLongPercent_theLevel_isPro(UIImageView levelImage, String myLevel, String pro){
		if(GameManager.currentManager.pro)
			levelImage.setImage(UIImage.Create("profile-levelmeter-pro"));
		else
			levelImage.setImage(UIImage.Create("profile-levelmeter-nonpro"));
	}
}
