/*
 * Hosts a four-by-four grid of letter cells and turns a drag across them into a word. onTouchEvent
 * feeds each touch point to setCell, which grows or backtracks the path held in cells and
 * currentWord. On lift the word goes to the delegate, and its return value drives clearCells,
 * which animates the traced cells and resets all selection state.
 */
package com.cydanix.board;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.cydanix.UIKit.CGRect;
import com.cydanix.UIKit.H;

import java.util.ArrayList;
import java.util.Stack;

public class FugooBoard extends AbsoluteLayout
{
	public IFugooBoardDelegate delegate;
	boolean selecting = false;
	/**
	 * Cells of the traced path in order; while it is non-empty its top is always lastCell.
	 */
	Stack<FugooCell> cells = new Stack<FugooCell>();
	/**
	 * Filled column by column, so entry i is the cell at column i / 4, row i % 4.
	 */
	public ArrayList<FugooCell> allCells;
	FugooCell lastCell;

	String currentWord = "", oldWord = "";
	int cellWidth, cellHeight;
	public boolean enabled;	
	
	public FugooBoard(Context context) {
		super(context);
	}
	public FugooBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FugooBoard(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);		
	}

	public void disableBoard()
	{
		enabled = false;
		for (int i = 0; i < getChildCount(); i++)
		{
			((FugooCell)getChildAt(i)).disable();
		}
	}
	
	public void enableBoard()
	{
		enabled = true;
		for (int i = 0; i < getChildCount(); i++)
		{
			((FugooCell)getChildAt(i)).enable();
		}
	}
	
	public void init(String letters, int w, int h)
	{
		init(letters, "                ", w, h);
	}
	
	public void init(String letters, String overlay, int w, int h)
	{
		enabled = true;
		removeAllViews();

		int paddingHorizontal = H.I(2);
        int paddingVertical = H.I(2);
        
		// Three gaps separate four cells: w = 400 with padding 4 gives (400 - 12) / 4 = 97.
		cellWidth = (w - 3 * paddingHorizontal) / 4;
		cellHeight = (h - 3 * paddingVertical) / 4;

		allCells = new ArrayList<FugooCell>();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				FugooCell cell = new FugooCell(getContext(), cellWidth,
						cellHeight, (x * 4) + y);
				cell.overlay = 0;
				// letters is read row by row and needs at least 16 characters; column 1, row 2
				// takes the character at index 9.
				cell.letter = letters.substring(y * 4 + x, y * 4 + x + 1);
				allCells.add(cell);  				
				addView(cell, new AbsoluteLayout.LayoutParams(cellWidth, cellHeight, x
						* (cellWidth + paddingHorizontal), y
						* (cellHeight + paddingVertical)));
			}
		}
	}

	public Object setFrame(CGRect frame)
	{
		setLayoutParams(new AbsoluteLayout.LayoutParams(frame.size.width * 2, frame.size.height, frame.origin.x, frame.origin.y));
		return this;
	}	
	
	public void setCell(int x, int y)
	{
		for (FugooCell cell : allCells)
		{
			if (cell == lastCell) continue;
			
			int radius = H.I(40);
			// Both sides compare squared distances: the touch must lie within 0.7 × radius of the
			// cell centre, and the cell within about 3.15 × radius of lastCell; radius 40 gives 28
			// px and a squared limit of 15840, about 126 px.
			if (cell.distance(x, y) <= ((radius*1.4)/2.0) * ((radius*1.4)/2.0) && (lastCell == null || (lastCell.distance(cell) <= radius*9*radius*1.1)))
			{
				if (!cell.selected)
				{
					lastCell = cell;
					currentWord += lastCell.letter;
					cells.push(lastCell);
					cell.selected = true;
					cell.postInvalidate();					
				}
				else
				{
					// Moving back onto the previous cell deselects the most recent one
					FugooCell lastCellRemoved = cells.pop();
					// Only returning to the cell just below the top backtracks; touching any other
					// selected cell pushes the popped cell back and leaves the path unchanged.
					if (cell == cells.peek())
					{
						currentWord = currentWord.substring(0, currentWord.length() - 1);
						lastCellRemoved.selected = false;
						lastCellRemoved.postInvalidate();
						lastCell = cell;
						break;
					}
					else
					{
						cells.push(lastCellRemoved);
					}
				}
			}			
		}			
	}
	
	public void clearCells(int returnValue)
	{
		for (FugooCell cell : cells)
		{
			// Each traced cell shows the overlay the delegate picked until its animation ends.
			cell.animate(returnValue);
			cell.postInvalidate();
		}
		
		for (FugooCell cell : allCells)
		{
			cell.selected = false;
			cell.postInvalidate();
		}
		
		lastCell = null;
		cells.clear();
		currentWord = "";
	}

	/**
	 * Keeps the path, lastCell and currentWord; only the highlight is removed.
	 */
	public void clearCells()
	{	
		for (FugooCell cell : allCells)
		{
			cell.selected = false;
			cell.postInvalidate();
		}
	}	
	
	public void PaintButtonsForSolution(int[] wordIndexes) 
	{
		// wordIndexes needs at least 16 entries in allCells order; any value other than 1 marks
		// the cell with overlay 1.
		for(int i = 0; i < 16; i++)
		{
			if(wordIndexes[i] != 1)
			{
				allCells.get(i).overlay = 1;
			}
			else
				allCells.get(i).overlay = 0;							
		}
	}
	
	public String getWord()
	{
		return currentWord;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Still returns true, so a disabled board keeps consuming the gesture.
		if (!enabled) return true;
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selecting = true;
			setCell(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			selecting = false;
			clearCells(delegate.wordEntered(currentWord));
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			selecting = false;
			clearCells(0);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && selecting) {
			setCell(x, y);
			if (oldWord != currentWord) {
				oldWord = currentWord;
			}
		}
		return true;
	}
	
}
