/*
 * Keeps achievement and stat progress in global values and exchanges it with the server through a
 * single, lazily created instance. Each sync request first calls Save, so the stored strings match
 * Achievement's in-memory state, then sends the string asynchronously through RequestManager. On
 * success the server response is merged into Achievement and the merged result is written back.
 * The string getters fall back from the stored value to Achievement's own string, and then to
 * eleven pipe-separated zeros.
 */
package com.cydanix.kelimeavi;

import com.cydanix.UIKit.H;

public class AchievementManager {

    /**
     * Created on the first call to myAchievementManager; ClearAchiementManeger sets it back to
     * null, so the next call builds a new one.
     */
    private static AchievementManager _instance=null;

    public  static AchievementManager myAchievementManager() {


        if(_instance==null)
        {
            _instance=new AchievementManager();
        }

        return _instance;
    }


    public void ClearAchiementManeger()
    {
        Achievement.achievements.clear();
        Achievement.stats.clear();
        _instance=null;
    }

    /**
     * Tries three sources in order: the stored "k_stats" value, then Achievement's in-memory
     * string, then the all-zero default. For example, if both the stored and in-memory values are
     * empty, the result is the default.
     */
    String StatsString()
    {
        String res= H.m_readGlobalValue("k_stats");

        if(res==null||res.equals(""))
        {
            res=Achievement.StatsString();
        }
        if(res==null||res.equals( ""))
        {
            res="0|0|0|0|0|0|0|0|0|0|0";
        }

        return  res;
    }


    String AchievementString()
    {
        String res= H.m_readGlobalValue("k_achievements");

        if(res==null||res.equals("") )
        {
            res=Achievement.AchievementString();
        }

        if(res==null||res.equals(""))
        {
            res="0|0|0|0|0|0|0|0|0|0|0";
        }

        return  res;
    }

    /**
     * Save runs first so the stored and sent stats agree. The didFinish and didFail strings match
     * the callback method names below, each with a trailing colon.
     */
    public void CreatesyncStatsRequest()
    {
        Save();

        RequestParameters myParameters = new RequestParameters();
        myParameters.url = H.F("syncStats.php?stat=%s&", StatsString());

        myParameters.didFinish = "CreatesyncStatsFinished:";
        myParameters.didFail = "CreatesyncStatsFailed:";
        myParameters.isAsynchronous = true;
        myParameters.me = this;
        myParameters.type = 2;
        RequestManager myRequestManager = new RequestManager();
        myRequestManager.MakeRequest(myParameters);
    }

    public void CreatesyncStatsFinished(ASIHTTPRequest _request) {

        // Merges the server's answer, then stores the merged string so later StatsString calls
        // read it.
        Achievement.syncStats(_request.responseString);
        H.m_setGlobalValue("k_stats",Achievement.StatsString());
    }


    public void SynchronizeFinished(ASIHTTPRequest _request) {

        Achievement.syncAchievements(_request.responseString);
        H.m_setGlobalValue("k_achievements",Achievement.AchievementString());
    }

    public void CreatesyncStatsFailed(ASIHTTPRequest _request) {
        if (_request.error_code == 1) {
        }
    }

    public void SynchronizeFailed(ASIHTTPRequest _request) {
        if (_request.error_code == 1) {
        }
    }


    public void CreateSynchronizeRequest()
    {
        Save();

        RequestParameters myParameters = new RequestParameters();
        myParameters.url =  String.format("syncAchievements.php?ach=%s&" , AchievementString());
        myParameters.didFinish = "SynchronizeFinished:";
        myParameters.didFail = "SynchronizeFailed:";
        myParameters.isAsynchronous = true;
        myParameters.me = this;
        myParameters.type = 2;
        RequestManager myRequestManager = new RequestManager();
        myRequestManager.MakeRequest(myParameters);
    }

    /**
     * Writes both in-memory strings to global values, and both sync requests call it before
     * building their URL.
     */
    public void Save() {
         H.m_setGlobalValue("k_achievements",Achievement.AchievementString());
        H.m_setGlobalValue("k_stats",Achievement.StatsString());
    }

    public int EarnAchNumber()
    {
        return Achievement.Earned();
    }
}
