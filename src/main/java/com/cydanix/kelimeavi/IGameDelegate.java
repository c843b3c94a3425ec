/*
 * Declares game event methods an implementing class supplies; only getcds returns a value, the
 * rest take event data or nothing.
 */
package com.cydanix.kelimeavi;

import java.util.ArrayList;

public interface IGameDelegate {
	
	public  void gameStarted(String string);
	public  void newgame();
	public  void exit();
	public  void gameEnded(boolean success);
	
	public  void showAnswers(String result);
	public  String getcds();
	
	public  void showResults(ArrayList<Object> gameInfo);
	public void updateTime(int i);
	public  void longestFound(String word);

}
