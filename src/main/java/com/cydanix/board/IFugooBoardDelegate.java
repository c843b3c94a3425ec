/*
 * Callback for each word traced on the board; its return value selects the overlay.
 */
package com.cydanix.board;

public interface IFugooBoardDelegate
{
	public int wordEntered(String word);
}
