/*
 * A static bridge between the native game and Android. It declares the native entry points and
 * provides static helpers that take a resource name: they play sound, read raw resources, open
 * links and forward calls to MainActivity. Names resolve to raw resource ids through the resources
 * map that initResource sets. The context that init sets is used for every resource, audio and
 * intent call, so lookups fail until both are set. Each sound effect uses its own cached
 * MediaPlayer in players. Background music uses the single bgPlayer, and volumes are given on a
 * scale of 0 to gameMaxVolumn.
 */
package com.solvotro.gamecore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.solvotro.panda.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class NdkInteropClass {
    static Context context;
    /**
     * Maps a resource name to its raw resource id. A missing name gives null, and assigning it to
     * an int throws NullPointerException; getFd lets that propagate, while the other helpers catch
     * it or check the key first.
     */
    static Map<String, Integer> resources = new HashMap();
    /**
     * Holds one MediaPlayer per name, created on first play and reused afterwards; stopAllSound
     * releases them and empties the map.
     */
    static Map<String, MediaPlayer> players = new HashMap();
    /**
     * Names that may have a language-prefixed variant, checked by getFileInfo.
     */
    static ArrayList<String> multiLanguage = new ArrayList();
    
    public static void init(Context context){
        if (NdkInteropClass.context != context){
            NdkInteropClass.context = context;
        }        
        // Player volumes run from 0 to 1, so game volumes (0 to gameMaxVolumn) are divided by
        // gameMaxVolumn; the stream maximum is kept in systemMaxVolumn.
        systemMaxVolumn = ((AudioManager) NdkInteropClass.context.getSystemService(android.content.Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }   
    
    public static void initResource(Map<String, Integer> res, ArrayList<String> lan){
        resources = res;        
        multiLanguage = lan;
	}
    
    public static void playSound(String fileName, int volumn){
        playSound(fileName, volumn, false);
    }
    public static void playSound(String fileName, int volumn, boolean looping) {
    	// Pausing a cached player first means a replay restarts the one player for this name
    	// instead of layering a second copy.
    	stopSound(fileName);
        MediaPlayer player = players.get(fileName);
        // A player is created and cached only on first use. If the name is unknown, the exception
        // is printed, nothing is cached and nothing plays.
        if (player == null) {
            try {   
            	int resid = resources.get(fileName);
            	player = MediaPlayer.create(context, resid);
                players.put(fileName, player);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (player != null) {
                try {
                    // Any exception from prepare is ignored, and the player is still started
                    // below.
                    player.prepare();
                } catch (Exception e) {}
            }
        }else{
            try {
                // A cached player is rewound, so each call plays the sound from its beginning.
                player.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (player!=null){
            try {
            	// Float division, because gameMaxVolumn is a float. Example: volume 50, game
            	// maximum 100 gives 0.5.
            	float _volumn = volumn / gameMaxVolumn;
            	player.setVolume(_volumn, _volumn);  //Set the volume
                // looping is false when the two-argument overload is used.
                player.setLooping(looping);  
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }    
    }
    
    static float gameMaxVolumn = 100;  //设置游戏中的最大音量
    static float systemMaxVolumn = 1;  
    static String gameBackgroundMusic = "";
    public static void setBackgroundMusic(String fileName){
        gameBackgroundMusic = fileName;
    }
    /**
     * -1 means no background volume has been set. playBackgroundMusic then leaves a new player at
     * its default volume, and getBackgroundVolumn returns -1.
     */
    static float bgVolumn = -1;
    public static void setBackgroundVolumn(int volumn){
        //Calc the volumn 
    	try{
    		// Re-read so systemMaxVolumn follows a changed stream maximum.
    		systemMaxVolumn = ((AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }catch(Exception e){}
        // Example: a volume of 30 gives 0.3. The value is kept even with no player and is applied
        // to every player that playBackgroundMusic creates later.
        bgVolumn = volumn / gameMaxVolumn;
        try{
            if (bgPlayer!=null){
                bgPlayer.setVolume(bgVolumn, bgVolumn);
            }            
        }catch(Exception e){}
        
    }
    public static float getBackgroundVolumn(){

        return bgVolumn;
    }
    /**
     * While true, only playBackgroundMusic is blocked; playSound ignores this flag.
     */
    static boolean isPause = false;
    public static void setIsPause(boolean p){
        isPause = p;
    }
    static MediaPlayer bgPlayer;
    /**
     * Does nothing while paused. Otherwise the current track is stopped and a fresh player is
     * created for gameBackgroundMusic each time; the old one is released.
     */
    public static void playBackgroundMusic() {
    	if (!isPause){
	    	stopBackgroundMusic();
	    	if (bgPlayer != null) bgPlayer.release();
    		try {
            	// An unknown gameBackgroundMusic name throws here; the exception is ignored and no
            	// new player is assigned.
            	int resid = resources.get(gameBackgroundMusic) ;
            	bgPlayer = MediaPlayer.create(context, resid);
            	if (bgVolumn != -1){
                    bgPlayer.setVolume(bgVolumn, bgVolumn);
                }
            	bgPlayer.prepare();
            } catch (Exception e) {
            }
    		if (bgPlayer!=null) try {
    			bgPlayer.setLooping(true);
    			bgPlayer.start();
            } catch (Exception e) {
            } 
    	}    	
    }
    
    /**
     * The player is reset but still referenced. playBackgroundMusic releases and replaces it.
     */
    public static void stopBackgroundMusic() {
	    if (bgPlayer != null) {
	        try {
	        	bgPlayer.stop();
	        	bgPlayer.reset();
	        } catch (Exception e) {}
	    }
	}
    
    public static void stopSound(String fileName) {   	
        MediaPlayer player = players.get(fileName);
        if (player!=null) {
            try {
                // Effects are paused, not stopped, so the cached player stays usable and playSound
                // can rewind it with seekTo.
                if (player.isPlaying()) {
                    player.pause();
                }               
            } catch (Exception e) {
            	
            }
        }
    }
    /**
     * Unlike the background player, which is only stopped and reset, each effect player is
     * released and the cache is cleared, so the next playSound builds a new player.
     */
    public static void stopAllSound() { 
        stopBackgroundMusic();

        Collection<MediaPlayer> all = players.values();
        Iterator<MediaPlayer> it = all.iterator();
        while (it.hasNext()){
            MediaPlayer player = it.next();
            try {
            	player.stop();
            	player.release();
            } catch (Exception e) {}
        }
        players.clear();
    }   
    
    public static String getFileContent(String fileName){
        return getFileContent(fileName, null);
    }
    /**
     * Reads the whole raw resource line by line. readLine drops line terminators, so a resource
     * holding 'a', a newline and 'b' returns 'ab'. A null encoding uses the platform default
     * charset, and on failure the lines read so far, possibly none, are returned.
     */
    public static String getFileContent(String fileName, String encoding) {
        
        BufferedReader reader = null;
        //以行为单位读取
        StringBuffer sb = new StringBuffer();
        try {  
            //打开文件输入流  
            int resid = resources.get(fileName) ;
            if (encoding == null) reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resid)));
            else reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resid), encoding));
            String tempString = null;  
              
            //每次读取一行  
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString); 
            }
        } catch (Exception e) {  
            e.printStackTrace();
        } finally {  
            if (reader != null) {  
                try {  
                    reader.close();  
                } catch (IOException e) {} 
            }  
        }  
        return sb.toString();  
    }
    
    /**
     * Copies the raw resource into memory in 1024-byte chunks. content is assigned only after the
     * whole read, so an unknown name or a read error returns null.
     */
    public static byte[] getFileBytes(String fileName){
    	byte[] content = null;
        BufferedInputStream bi = null;
        ByteArrayOutputStream bo = null;
        try {
        	int resid = resources.get(fileName) ;
        	bi = new BufferedInputStream(context.getResources().openRawResource(resid));
            
            bo = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size = 0;
            while ((size = bi.read(temp)) != -1){
        	    bo.write(temp, 0, size);
            }
            content = bo.toByteArray();
        } catch(Exception e){            
        } finally{
        	if (bi!=null){
        		try{
        			bi.close();
        		} catch(IOException e){}
        	}
        	if (bo!=null){
        		try{
        			bo.close();
        		} catch(IOException e){}
        	}
        }
        return content;
    }
    
    //Get fileDescriptor
    public static FileDescriptor getFd(String fileName) {
    	// Unlike getFileInfo, this returns only the descriptor, without the start offset and
    	// length that locate the resource inside it.
    	int resid = resources.get(fileName);
    	AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
    	if (afd!=null){
    		return afd.getFileDescriptor();    		
    	} else {
    		return null;
    	}
	}
    
    public static FileInfo getFileInfo(String fileName){
    	//	Strip the directory part of the path
    	if (fileName.indexOf("/")>-1){
    		// Only the last path segment is kept: 'sounds/hit.ogg' becomes 'hit.ogg'.
    		String[] strTmp = fileName.split("/");
    		fileName = strTmp[strTmp.length-1];
    	}
    	//	Deal with the fileName having the prefix "zh", etc
    	if (NdkInteropClass.multiLanguage.contains(fileName)){    		
    		// A listed name prefers a localized resource. With language fr the key 'fr_hit.ogg' is
    		// tried, and Chinese also adds the country, as in 'zh_CN_hit.ogg'. If that key is
    		// absent, the plain name is kept.
    		String lang = Locale.getDefault().getLanguage();  
    		if ("zh".equals(lang)) {  
    		    lang += "_" + Locale.getDefault().getCountry();  
    		}
    		String tmpFileName = lang + "_" + fileName;
    		if (NdkInteropClass.resources.containsKey(tmpFileName)){   
    			fileName = tmpFileName;
    		}
    	}
    	// An unknown name returns null here instead of throwing.
    	if (!NdkInteropClass.resources.containsKey(fileName)) return null;
    	int resid = NdkInteropClass.resources.get(fileName);
    	AssetFileDescriptor afd = NdkInteropClass.context.getResources().openRawResourceFd(resid);
    	if (afd!=null){
    		FileInfo info = new FileInfo();
    		info.fd = afd.getFileDescriptor();
    		// The descriptor can cover a larger file holding many resources, so the resource is
    		// read from startPos for length bytes.
    		info.startPos = afd.getStartOffset();
    		info.length = afd.getLength();
    		return info;
    	} else {
    		return null;
    	}
    }
    
    
    
    public static void openUrl(String url){
    	Uri uri = Uri.parse(url);
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	context.startActivity(it);
    }
    public static void stopApp(){
		// Only an Activity context can be finished; any other context leaves the app running.
		if (context instanceof Activity){
			((Activity) context).finish();
		}
    }
    public static void showIpnut(){
    	// These calls are forwarded to static methods of MainActivity.
    	MainActivity.showIpnut();
    }
    
    public static void setHighScore(int score){
    	MainActivity.setHighScore(score);
    }
    
    public static void showHighScore(){
    	MainActivity.showHighScore();
    }
    public static void hideHighScore(){
    	MainActivity.hideHighScore();
    }
    
    public static void test(){
    	System.out.println("-----------test");
    }
    
    /**
     * Implemented in native code. GLRender calls androidGameInitEnv and then androidGameInit when
     * the surface is created, and androidGameUpdate each frame. OpenGlView queues the touch calls
     * onto the render thread.
     */
    public static native boolean androidGameInitEnv(int screenWidth, int screenHeight, String dataPath);
    public static native boolean androidGameInit(int screenWidth, int screenHeight, String dataPath);
    public static native void androidGameRender();
    public static native void androidGameUpdate(float delta);
    public static native void androidGameShutdown();
    public static native void androidConfirmShutdown();
    public static native void androidGamePause();
    public static native void androidGmaeResume();
    public static native void androidTouchBegin(float x, float y, int pointerId);
    public static native void androidTouchMove(float x, float y, int pointerId);
    public static native void androidTouchEnd(float x, float y, int pointerId);
    public static native void androidAccelerometer(float x, float y, float z);
}
