/*
 * Runs a small rule language that turns game events into achievement progress and statistics. Each
 * object's code string is split on '|'. checkAchievements picks the objects whose code starts with
 * the event name, and execute runs every segment through executeOp. executeOp tests conditions
 * with IF and reads or changes named counters through GET, SET and INC, all kept in H.gameSettings
 * under an "achievementData_" prefix. The static lists are filled once on first use, completions
 * go to the static delegate, and the string methods move counts to and from '|'-joined text for
 * AchievementManager.
 */
package com.cydanix.kelimeavi;

import com.cydanix.UIKit.Debug;
import com.cydanix.UIKit.FugoScene;
import com.cydanix.UIKit.H;

import java.util.ArrayList;

public class Achievement {
	public String name;
	public String description;
	public int point;
	public String imageName;
	public int toEarnCount;
	public int completeCount;
	public String code;
	public String tag;

    /**
     * Receives showAchievement for every completion. It must be set before any rule can complete
     * an achievement, or show() throws a NullPointerException.
     */
    public static FugoScene delegate;

	/**
	 * Joins the stored value of each stat counter, keyed by its 1-based position in the stats
	 * list, with a '|' after each one. The loop variable only counts the list.
	 */
	public static String StatsString()
	{
		String res = "";
		int c=0;
		for (Achievement ach : Achievement.getAllStats())
		{
			c++;
			res=String.format("%s%s|",res,GET(H.F("Stat%d",c)));
		}
		return res;
	}

	/**
	 * Writes each completeCount followed by '|', so counts 1, 0 and 3 give "1|0|3|".
	 */
	public static String AchievementString()
	{
		String res = "";
		for (Achievement ach : Achievement.getAllAchievements())
		{
			res=String.format("%s%d|",res,ach.completeCount);
		}
		return res;
	}

	/**
	 * Reads the format AchievementString writes, and split drops the trailing empty piece, so
	 * "1|0|3|" yields three parts assigned in list order. Fewer parts than achievements throws
	 * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. An empty
	 * string changes nothing, and counts are set in memory only.
	 */
	public static void syncAchievements(String res)
	{
		if (res.length() != 0) {
			String[] achs = res.split("\\|");
			int c=0;
			for (Achievement ach : Achievement.getAllAchievements()) {
                int v=Integer.parseInt(achs[c]);
				ach.completeCount = v;
				c++;
			}
		}
	}
	
	/**
	 * Stores each part under the same 1-based stat key that StatsString reads, so the two
	 * round-trip. The same length and number rules as syncAchievements apply.
	 */
	public static void syncStats(String res){
		if (res.length() != 0){
			String[] achs = res.split("\\|");
			
			int c=0;
			for (Achievement ach : Achievement.getAllStats()){
				int v=Integer.parseInt(achs[c]);
				SET(H.F("Stat%d", c+1), H.F("%d",v));
				c++;
			}
		}
	}
	
	public Achievement(String _name, String _desc, int toearn, String complete, String _image, int achpoint, String _code){
		// tag copies the image name and is the key that set() writes under.
		tag=_image;
		name = H.m_readStringValue(H.globalContext,_name);
		
		description=H.m_readStringValue(H.globalContext, _desc);
		imageName=_image;
		toEarnCount=toearn;
		// "complete" names the stored counter that progress starts from. GET returns "0" when that
		// key has never been stored.
		completeCount=Integer.parseInt(GET(complete));
		point=achpoint;
		code=_code;
	}
	
	/**
	 * Reads the list without building it first, so it returns 0 until something has called
	 * createAllAchievements.
	 */
	public static int Earned(){
		int c=0;
		for (Achievement a : achievements){
			if (a.isComplete())
				c++;
		}
		return c;
	}
	
	/**
	 * Sums point over completed achievements only, and like Earned it does not build the list.
	 */
	public static int TotalPoint(){
		int c=0;
		for (Achievement a : achievements){
			if (a.isComplete())
				c+=a.point;
		}
		return c;
	}
	
	/**
	 * Counters are stored as text, so a stored non-integer makes parseInt throw. A missing key
	 * counts as 0 and is written back as its successor.
	 */
	public static void INC(String variable){
		int v=Integer.parseInt(GET(variable));
		v++;
		SET(variable, H.F("%d",v));
	}
	
	public static void SET(String variable, String value){
		H.gameSettings.edit().putString("achievementData_" + variable, value).commit();
	}
	
	public static String GET(String variable){
		// RemainSeconds is read live from H.remainTime rather than from settings, so rules can
		// test it without anything storing it.
		if (variable.equals("RemainSeconds"))
			return H.F("%d", H.remainTime);
		// Any key never set reads as "0", which lets counters and numeric conditions work before
		// their first write.
		return H.gameSettings.getString("achievementData_" + variable, "0");
	}
	
	// Evaluates a condition like "?Name>N", "?Name=Value" or "?Name<N" (the leading character is skipped)
	public static boolean IF(String expression){
		String s=expression.substring(1);
		String left;
		String right;
		boolean res=true;
		
		if (s.contains(">")){
			String[] parts=s.split(">");
			left = parts[0];
			right = parts[1];
			
			// The ">" test is inclusive because it fails only when left is below right. So
			// "?Win100>3" holds once Win100 reaches 3.
			if (Integer.parseInt(GET(left)) < Integer.parseInt(right))
				res = false;
			else
				res = true;
		}
		else if (s.contains("=")){
			String[] parts=s.split("=");
			left = parts[0];
			right = parts[1];
			
			// Compares text exactly, so "?GameMode=MP" needs the stored value to be exactly "MP".
			res = (GET(left).equals(right));
		}
		else if (s.contains("<")){
			String[] parts=s.split("<");
			left = parts[0];
			right = parts[1];
			
			// The "<" test is inclusive too, so "?Rank<1" holds for Rank 0 or 1.
			if (Integer.parseInt(GET(left)) > Integer.parseInt(right))
				res = false;
			else
				res = true;
		}
		else {
			// A condition with no operator lands here as false.
			res = false;
		}
		
		return res;
		
	}
	
	/**
	 * Segments matching no branch do nothing, such as the leading event name "GameEnd" that
	 * execute passes in.
	 */
	public void executeOp(String op){
		if (this.imageName.equals("achievement_58")){
			String qs=op.split("~",2)[0];
			Debug.out(qs);
		}
		
		if (op.startsWith("?")){
			// A condition op is "?test~rest", split at the first '~' only, so rest can itself be a
			// condition. For "?GameMode=MP~?Rank<1~Pos1a++", the mode is tested, then the rank,
			// then the counter is raised. A '?' op with no '~' throws
			// ArrayIndexOutOfBoundsException.
			String q=op.split("~",2)[0];
			
			String rest=op.split("~",2)[1];
			
			if (IF(q))
				executeOp(rest);
		}
		else if (op.endsWith("++")){
			INC(op.substring(0, op.length() - 2));
			completeCount++;
			if (isComplete())
				complete();
		}
		else if (op.endsWith("+")){
			// A single "+" raises only the stored counter, so completion waits for a later
			// "?Name>N~DONE" segment in the same code.
			INC(op.substring(0, op.length() - 1));
		}
		else if (op.contains("=")) {
			// Used to reset counters, as in "Win100=0". Conditions that contain "=" never reach
			// this branch because the '?' branch is checked first.
			String[] parts=op.split("=");
			String left = parts[0];
			String right = parts[1];
			
			SET(left, right);
		}
		else if (op.equals("DONE")){
			// Guarded so that an achievement already complete is not shown a second time.
			if (!isComplete()){
				complete();
			}
		}
	}
	
	public void show(){
        delegate.showAchievement(this);
	}
	
	public void complete()
	{
		// Setting completeCount to exactly toEarnCount makes isComplete true and percentComplete
		// 100, even when DONE fires before the counter reached the target.
		this.completeCount=this.toEarnCount;
		this.show();
	}
	
	public void execute(){
		// Completed objects are skipped entirely, so their rules stop changing any stored
		// counters.
		if (!this.isComplete()){
			String[] ops = this.code.split("\\|");
			for (String op : ops)
			{
				this.executeOp(op);
			}
		}
	}
	
	/**
	 * Moves progress only while the achievement is incomplete. Reaching the target clamps
	 * completeCount to toEarnCount and shows it. The result is stored as an int under tag, apart
	 * from the "achievementData_" strings.
	 */
	public void set(int v)
	{
		if (!isComplete()){
			completeCount=v;

			if (isComplete()){
				completeCount=this.toEarnCount;
				show();
			}
			H.gameSettings.edit().putInt(tag, completeCount).commit();
		}
	}
	
	public boolean isComplete(){
		return this.completeCount>=this.toEarnCount;
	}
	
	public boolean isOneTime(){
		return this.toEarnCount==1;
	}
	
	public int percentComplete()
	{
		// Turns the fraction into a rounded percentage, so 3 of 5 gives 0.6 and then 60.
		// Math.round returns a long, hence the cast.
		return (int)Math.round((this.completeCount*1.0/this.toEarnCount*1.0)*100);
	}
	
	public double percentCompleteDouble()
	{
		return this.completeCount*1.0/this.toEarnCount*1.0;
	}
	
	/**
	 * List order is the order that AchievementString and syncAchievements rely on.
	 */
	public static ArrayList<Achievement> achievements=new ArrayList<Achievement>();
	/**
	 * Stats reuse the class as plain counters. Their target of 1000000 is reached only after that
	 * many increments.
	 */
	public static ArrayList<Achievement> stats=new ArrayList<Achievement>();
	
	/**
	 * Event matching is a prefix test, so "GameEnd" also selects codes starting "GameEndSP". An
	 * empty code never matches a non-empty event.
	 */
	public static void checkAchievements(String event){
		Boolean shouldSyncAch=false;
		Boolean shouldSyncStat=false;
		
        // An achievement sync is requested after every "GameEnd", whether or not anything changed.
        if (event.equals("GameEnd")) shouldSyncAch=true;

		
		if (Achievement.achievements.size()==0){
			Achievement.createAllAchievements();
		}
		for (Achievement achievement : Achievement.achievements){
			if (achievement.code.startsWith(event)){
				achievement.execute();
			}
		}
		for (Achievement achievement : Achievement.stats){
			if (achievement.code.startsWith(event)) {
				// A stat sync is requested only when some stat's completeCount moved during this
				// event.
				int pre=achievement.completeCount;
				achievement.execute();
				if (pre!=achievement.completeCount)
					shouldSyncStat=true;
			}
		}

        if (shouldSyncAch==true)
			AchievementManager.myAchievementManager().CreateSynchronizeRequest();
		if (shouldSyncStat==true)
			AchievementManager.myAchievementManager().CreatesyncStatsRequest();
	}
	
	public static ArrayList<Achievement> getAllAchievements(){
		if (Achievement.achievements.size()==0){
			Achievement.createAllAchievements();
		}
		return Achievement.achievements;
	}
	
	public static ArrayList<Achievement> getAllStats(){
		// Both lists are filled by the same createAllAchievements call, whose guard looks only at
		// achievements.
		if (Achievement.stats.size()==0){
			Achievement.createAllAchievements();
		}
		return Achievement.stats;
	}
	
	public static void createAllAchievements()
	{
		if (Achievement.achievements.size()==0){
			// Each code is the event name followed by '|'-separated ops run in order. The
			// arguments before it are toEarnCount, the stored counter key, the image name and the
			// point value.
			achievements.add(new Achievement("profile_ach_h_1", "profile_ach_b_1", 1, "0", "achievement_1",2,"GameEndSP|?GameMode=SP~DONE"));
			achievements.add(new Achievement("profile_ach_h_2", "profile_ach_b_2", 1, "0", "achievement_2",2,"GameEndSP|?GameMode=MP~DONE"));
			achievements.add(new Achievement("profile_ach_h_3", "profile_ach_b_3", 1, "0", "achievement_3",2,"GameEndSP|?GameMode=PP~DONE"));
			achievements.add(new Achievement("profile_ach_h_4", "profile_ach_b_4", 1, "0", "achievement_4",5,"WordFound|?WordLength=6~DONE"));
			achievements.add(new Achievement("profile_ach_h_5", "profile_ach_b_5", 1, "0", "achievement_5",5,"WordFound|?WordLength=7~DONE"));
			achievements.add(new Achievement("profile_ach_h_6", "profile_ach_b_6", 1, "0", "achievement_6",5,"WordFound|?WordLength=8~DONE"));
			achievements.add(new Achievement("profile_ach_h_7", "profile_ach_b_7", 1, "0", "achievement_7",5,"WordFound|?WordLength=9~DONE"));
			achievements.add(new Achievement("profile_ach_h_8", "profile_ach_b_8", 1, "0", "achievement_8",10,"WordFound|?WordLength=10~DONE"));
			achievements.add(new Achievement("profile_ach_h_9", "profile_ach_b_9", 1, "0", "achievement_9",10,"WordFound|?RoundScore>50~DONE"));
			achievements.add(new Achievement("profile_ach_h_10", "profile_ach_b_10", 1, "0", "achievement_10",10,"WordFound|?RoundScore>100~DONE"));
			achievements.add(new Achievement("profile_ach_h_11", "profile_ach_b_11", 1, "0", "achievement_11",10,"WordFound|?RoundScore>150~DONE"));
			achievements.add(new Achievement("profile_ach_h_12", "profile_ach_b_12", 1, "0", "achievement_12",10,"WordFound|?RoundScore>200~DONE"));
			achievements.add(new Achievement("profile_ach_h_13", "profile_ach_b_13", 1, "0", "achievement_13",10,"WordFound|?RoundScore>250~DONE"));
			// A round score of 100 or more adds one to Win100, and 99 or less resets it. After
			// three such rounds in a row, "?Win100>3" fires DONE.
			achievements.add(new Achievement("profile_ach_h_14", "profile_ach_b_14", 3, "Win100", "achievement_14",10,"GameEnd|?RoundScore>100~Win100+|?RoundScore<99~Win100=0|?Win100>3~DONE"));
			achievements.add(new Achievement("profile_ach_h_15", "profile_ach_b_15", 5, "Win150", "achievement_15",20,"GameEnd|?RoundScore>150~Win150+|?RoundScore<149~Win150=0|?Win150>5~DONE"));
			achievements.add(new Achievement("profile_ach_h_16", "profile_ach_b_16", 55, "Total5a", "achievement_16",10,"WordFound|?WordLength=5~Total5a++|?Total5a>55~DONE"));
			achievements.add(new Achievement("profile_ach_h_17", "profile_ach_b_17", 555, "Total5b", "achievement_17",10,"WordFound|?WordLength=5~Total5b++|?Total5b>555~DONE"));
			achievements.add(new Achievement("profile_ach_h_18", "profile_ach_b_18", 77, "Total7a", "achievement_18",10,"WordFound|?WordLength=7~Total7a++|?Total7a>77~DONE"));
			achievements.add(new Achievement("profile_ach_h_19", "profile_ach_b_19", 777, "Total7b", "achievement_19",10,"WordFound|?WordLength=7~Total7b++|?Total7b>777~DONE"));
			achievements.add(new Achievement("profile_ach_h_20", "profile_ach_b_20", 99, "Total9a", "achievement_20",10,"WordFound|?WordLength=9~Total9a++|?Total9a>99~DONE"));
			achievements.add(new Achievement("profile_ach_h_21", "profile_ach_b_21", 999, "Total9b", "achievement_21",5,"WordFound|?WordLength=9~Total9b++|?Total9b>999~DONE"));
			// A counter segment with no condition runs on every WordFound event.
			achievements.add(new Achievement("profile_ach_h_22", "profile_ach_b_22", 100, "Total_WordFounda", "achievement_22",5,"WordFound|Total_WordFounda++|?Total_WordFounda>100~DONE"));
			achievements.add(new Achievement("profile_ach_h_23", "profile_ach_b_23", 1000, "Total_WordFoundb", "achievement_23",5,"WordFound|Total_WordFoundb++|?Total_WordFoundb>1000~DONE"));
			achievements.add(new Achievement("profile_ach_h_24", "profile_ach_b_24", 10000, "Total_WordFoundc", "achievement_24",5,"WordFound|Total_WordFoundc++|?Total_WordFoundc>10000~DONE"));
			achievements.add(new Achievement("profile_ach_h_25", "profile_ach_b_25", 100000, "Total_WordFoundd", "achievement_25",5,"WordFound|Total_WordFoundd++|?Total_WordFoundd>100000~DONE"));
			achievements.add(new Achievement("profile_ach_h_26", "profile_ach_b_26",1, "0", "achievement_26",5,"FacebookShare|DONE"));
			achievements.add(new Achievement("profile_ach_h_27", "profile_ach_b_27",1, "0", "achievement_27",5,"TwitterShare|DONE"));
			achievements.add(new Achievement("profile_ach_h_28", "profile_ach_b_28",1, "0", "achievement_28",10,"Suggest|DONE"));
			achievements.add(new Achievement("profile_ach_h_29", "profile_ach_b_29", 1, "0", "achievement_29",20,"GameEnd|?OnlineScore>1000~DONE"));
			
			// Because both tests are inclusive, ranks up to 10 raise Top10 and ranks from 11 reset
			// it. No multiplayer rank leaves it unchanged.
			achievements.add(new Achievement("profile_ach_h_30", "profile_ach_b_30", 3, "Top10", "achievement_30",20,"GameEnd|?GameMode=MP~?Rank<10~Top10+|?GameMode=MP~?Rank>11~Top10=0|?Top10>3~DONE"));
			achievements.add(new Achievement("profile_ach_h_31", "profile_ach_b_31", 3, "Top3", "achievement_31",20,"GameEnd|?GameMode=MP~?Rank<3~Top3+|?GameMode=MP~?Rank>4~Top3=0|?Top3>3~DONE"));
			achievements.add(new Achievement("profile_ach_h_32", "profile_ach_b_32", 3, "Top1", "achievement_32",20,"GameEnd|?GameMode=MP~?Rank<1~Top1+|?GameMode=MP~?Rank>2~Top1=0|?Top1>3~DONE"));
			achievements.add(new Achievement("profile_ach_h_33", "profile_ach_b_33", 5, "Top1", "achievement_33",5,"GameEnd|?Top1>5~DONE"));
			achievements.add(new Achievement("profile_ach_h_34", "profile_ach_b_34", 1, "0", "achievement_34",5,"WordFound|?RemainSeconds<2~?WordLength=5~DONE"));
			achievements.add(new Achievement("profile_ach_h_35", "profile_ach_b_35", 1, "0", "achievement_35",5,"WordFound|?RemainSeconds<2~?WordLength=7~DONE"));
			achievements.add(new Achievement("profile_ach_h_36", "profile_ach_b_36", 1, "0", "achievement_36",5,"WordFound|?RemainSeconds<2~?WordLength=9~DONE"));
			achievements.add(new Achievement("profile_ach_h_37", "profile_ach_b_37", 1, "0", "achievement_37",5,"WordFound|?Word=FUGO~DONE"));
			achievements.add(new Achievement("profile_ach_h_38", "profile_ach_b_38", 1, "0", "achievement_38",5,""));
			achievements.add(new Achievement("profile_ach_h_39", "profile_ach_b_39", 1, "0", "achievement_39",10,""));
			achievements.add(new Achievement("profile_ach_h_40", "profile_ach_b_40", 5, "GamesPlayed", "achievement_40",10,"GameEnd|?GamesPlayed>5~DONE"));
			achievements.add(new Achievement("profile_ach_h_41", "profile_ach_b_41", 50, "GamesPlayed", "achievement_41",10,"GameEnd|?GamesPlayed>50~DONE"));
			achievements.add(new Achievement("profile_ach_h_42", "profile_ach_b_42", 500, "GamesPlayed", "achievement_42",10,"GameEnd|?GamesPlayed>500~DONE"));
			achievements.add(new Achievement("profile_ach_h_43", "profile_ach_b_43", 5000, "GamesPlayed", "achievement_43",15,"GameEnd|?GamesPlayed>5000~DONE"));
			achievements.add(new Achievement("profile_ach_h_44", "profile_ach_b_44", 1, "0", "achievement_44",15,"WordFound|?GameType=1~?PERCENT1>50~DONE"));
			achievements.add(new Achievement("profile_ach_h_45", "profile_ach_b_45", 1, "0", "achievement_45",15,"WordFound|?GameType=1~?PERCENT1>75~DONE"));
			achievements.add(new Achievement("profile_ach_h_46", "profile_ach_b_46", 1, "0", "achievement_46",15,"WordFound|?GameType=1~?PERCENT1>90~DONE"));
			achievements.add(new Achievement("profile_ach_h_47", "profile_ach_b_47", 1, "0", "achievement_47",15,"WordFound|?GameType=1~?PERCENT1>100~DONE"));
			achievements.add(new Achievement("profile_ach_h_48", "profile_ach_b_48", 1, "0", "achievement_48",15,"WordFound|?GameType=2~?PERCENT2>50~DONE"));
			achievements.add(new Achievement("profile_ach_h_49", "profile_ach_b_49", 1, "0", "achievement_49",15,"WordFound|?GameType=2~?PERCENT2>75~DONE"));
			achievements.add(new Achievement("profile_ach_h_50", "profile_ach_b_50", 1, "0", "achievement_50",15,"WordFound|?GameType=2~?PERCENT2>90~DONE"));
			achievements.add(new Achievement("profile_ach_h_51", "profile_ach_b_51", 1, "0", "achievement_51",15,"WordFound|?GameType=2~?PERCENT2>100~DONE"));
			achievements.add(new Achievement("profile_ach_h_52", "profile_ach_b_52", 1, "0", "achievement_52",15,"WordFound|?GameType=3~?PERCENT3>66~DONE"));
			achievements.add(new Achievement("profile_ach_h_53", "profile_ach_b_53", 1, "0", "achievement_53",15,"WordFound|?GameType=3~?PERCENT3>77~DONE"));
			achievements.add(new Achievement("profile_ach_h_54", "profile_ach_b_54", 1, "0", "achievement_54",15,"WordFound|?GameType=3~?PERCENT3>88~DONE"));
			achievements.add(new Achievement("profile_ach_h_55", "profile_ach_b_55", 1, "0", "achievement_55",20,"WordFound|?GameType=3~?PERCENT3>93~DONE"));
			achievements.add(new Achievement("profile_ach_h_56", "profile_ach_b_56", 1, "0", "achievement_56",20,"GameEnd|?GameMode=MP~?Rank<10~DONE"));
			achievements.add(new Achievement("profile_ach_h_57", "profile_ach_b_57", 1, "0", "achievement_57",20,"GameEnd|?GameMode=MP~?Rank<3~DONE"));
			achievements.add(new Achievement("profile_ach_h_58", "profile_ach_b_58", 1, "Pos1a", "achievement_58",20,"GameEnd|?GameMode=MP~?Rank<1~Pos1a++"));
			achievements.add(new Achievement("profile_ach_h_59", "profile_ach_b_59", 10, "Pos1b", "achievement_59",20,"GameEnd|?GameMode=MP~?Rank<1~Pos1b++"));
			achievements.add(new Achievement("profile_ach_h_60", "profile_ach_b_60", 50, "Pos1c", "achievement_60",20,"GameEnd|?GameMode=MP~?Rank<1~Pos1c++"));
			achievements.add(new Achievement("profile_ach_h_61", "profile_ach_b_61", 250, "Pos1d", "achievement_61",20,"GameEnd|?GameMode=MP~?Rank<1~Pos1d++"));
			achievements.add(new Achievement("profile_ach_h_62", "profile_ach_b_62", 1000, "Pos1e", "achievement_62",20,"GameEnd|?GameMode=MP~?Rank<1~Pos1e++"));

			// Each "StatN++" raises both the stored StatN that StatsString sends and
			// completeCount, which checkAchievements watches to decide on a stat sync.
			stats.add(new Achievement("stat_1", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?Rank<1~Stat1++"));
			stats.add(new Achievement("stat_2", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?Rank<3~Stat2++"));
			stats.add(new Achievement("stat_3", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?Rank<10~Stat3++"));
			stats.add(new Achievement("stat_4", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=1~?Rank<1~Stat4++"));
			stats.add(new Achievement("stat_5", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=1~?Rank<3~Stat5++"));
			stats.add(new Achievement("stat_6", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=1~?Rank<10~Stat6++"));
			stats.add(new Achievement("stat_7", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=2~?Rank<1~Stat7++"));
			stats.add(new Achievement("stat_8", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=2~?Rank<3~Stat8++"));
			stats.add(new Achievement("stat_9", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=2~?Rank<10~Stat9++"));
			stats.add(new Achievement("stat_10", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=3~?Rank<1~Stat10++"));
			stats.add(new Achievement("stat_11", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=3~?Rank<3~Stat11++"));
			stats.add(new Achievement("stat_12", "", 1000000, "0", "",0, "GameEnd|?GameMode=MP~?GameType=3~?Rank<10~Stat12++"));
		}
	}
}
