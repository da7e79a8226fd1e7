/*
 * Sets up a full-screen, always-on game window, records the display size and a data directory in
 * GlobalValues, and passes a table of raw resource ids to native code through NdkInteropClass
 * before the layout is inflated. The public static methods reach the single live activity through
 * instance. Each one posts a numbered message to a Handler built in onCreate, and that handler
 * runs the matching underscore method on the thread that created it. High scores go through
 * DataSaver: one path asks for a name when a new score would enter the table, and another fills a
 * ten-row panel. Lifecycle callbacks pass pause, resume, sound and shutdown events on to the
 * native side.
 */
package com.solvotro.panda;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotro.gamecore.DataSaver;
import com.solvotro.gamecore.GlobalValues;
import com.solvotro.gamecore.NdkInteropClass;
import com.fentera.panda.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class MainActivity extends Activity  {

	/**
	 * Set in onCreate and read by every static entry point, so none of them may be called before
	 * onCreate has run; until then this is null and sendMessage throws.
	 */
	static MainActivity instance;
	static{
		// Runs once, when the class is initialised, so both native libraries are loaded before
		// onCreate makes its first NdkInteropClass call; coreengine is loaded before pandalib.
		System.loadLibrary("coreengine");
		System.loadLibrary("pandalib");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Window features must be requested before setContentView further down, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Fills dm with the default display's current size, overwriting the values read from
		// resources, so GlobalValues gets the display's width and height in pixels.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalValues.WindowWidth = dm.widthPixels;
        GlobalValues.WindowHeight = dm.heightPixels;
        GlobalValues.DataPathRoot = this.getFilesDir().getAbsolutePath();
        // Guarantees a trailing separator, so a file name can be appended directly: a files path
        // like a/b becomes a/b/.
        if (!GlobalValues.DataPathRoot.endsWith(File.separator) )
        	GlobalValues.DataPathRoot += File.separator;
        // Runs after GlobalValues is filled and before the layout exists, so the native side has
        // the resource table first.
        initResource();
        setContentView(R.layout.main);
        // instance is assigned before initHandler, so handler stays null for a moment; a static
        // call in that gap would fail.
        instance = this;
        initHandler();
	}

    /**
     * Created on the UI thread in onCreate, so handleMessage runs there. Codes 1 to 4 map to the
     * four underscore methods, and any other code is ignored.
     */
    Handler handler;
    void initHandler()
    {
    	handler = new Handler()
    	{
    		public void handleMessage(Message msg)
    		{
    			switch(msg.what)
    			{
    			case 1:
    				_showInput();
    				break;    				
    			case 2:
    				_setHighScore(msg.arg1);
    				break;
    			case 3:
    				_showHighScore();
    				break;
    			case 4:
    				_hideHighScore();
    				break;
    			}
    		}
    	};
    }
    /**
     * Only what and arg1 are carried. arg1 holds the score for code 2 and is 0 for the others.
     */
    void sendMessage(int what, int arg1)
    {
    	Message msg = new Message();
    	msg.what = what;
    	msg.arg1 = arg1;
    	handler.sendMessage(msg);
    }

	void _showInput()
	{
	}
	
	/**
	 * Offers the name dialog only when the score would make the table. With fewer than eight
	 * stored entries it always shows. Otherwise it shows when the score is strictly greater than
	 * any ranked value. Example: eight entries with a lowest value of 120; a score of 130 shows
	 * the dialog, and a score of 120 does not.
	 */
	void _setHighScore(final int score)
	{   
		DataSaver saver = new DataSaver(this);
		Map<String, Integer> mscores = saver.read();
		boolean show = false;
		if (mscores.size() >= 8){   
			List<Entry<String, Integer>> ranking = saver.sort(mscores);
			// Any lower entry is enough, so the loop stops at the first one and the result does
			// not depend on the sort order.
			for (int i = 0; i < ranking.size(); i++) { 
				int value = ranking.get(i).getValue();
				if (score > value){
					show = true;
					break;
				}
			}
		}else{
			show = true;
		}
		
		if (show == true){
	        //这里定义一个LinearLayout 用来容纳页面上的EditText 和 按钮 
	        AlertDialog.Builder builder   = new AlertDialog.Builder(MainActivity.this); 
	        LinearLayout    layout = new LinearLayout(this); 
	        layout.setOrientation(LinearLayout.VERTICAL); 
	        final EditText  input = new EditText(this);           
	        
	        input.setGravity(Gravity.CENTER_HORIZONTAL);
	        input.setWidth(150);
	        // Limits the entered name to six characters; setWidth is in pixels.
	        input.setFilters(new InputFilter[]{new LengthFilter(6)});
	        layout.addView(input); 
	          
	        //实例化一个按钮 
	        Button button = new Button(this); 
	        button.setGravity(Gravity.CENTER_HORIZONTAL);
	        button.setText(" OK ");        
	        layout.addView(button);
	         
	        //将按钮居中放置 
	        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)button.getLayoutParams(); 
	        llp.width = 120;
	        llp.gravity = Gravity.CENTER_HORIZONTAL; 
	        button.setLayoutParams(llp); 
	           
	        builder.setTitle("High Score").setView(layout);//这里向AlertDialog设置自定义View         
	        // dialog is final so the click listener can close the same dialog it belongs to.
	        final AlertDialog dialog   = builder.create(); //创建AlertDialog 

			button.setOnClickListener( new OnClickListener()
			{
				// 动作监听接口 
				public void onClick(View v)
				{ 
					String str = input.getText().toString();
					// Blank or whitespace-only names are ignored and the dialog stays open. The
					// saved name is the untrimmed text.
					if (str.trim().length() > 0)
					{
						// A fresh DataSaver is made at click time, not reused from the check
						// above, so it saves against the data as it is when OK is pressed.
						DataSaver saver = new DataSaver(MainActivity.this);
						saver.dataProcess(str, score, true);	
						dialog.dismiss();
					}					
				}
			});

			dialog.show(); //显示对话框 				
		}
	}
	
	/**
	 * Makes the high-score panel visible above its siblings, then sizes it for three width cases.
	 * At 480 it is 180x250 with a 60 spacer, at 800 it is 260x370 with an 85 spacer, and above 800
	 * it is 280x370 with an 85 spacer. Any other width, such as 720, keeps the sizes from the
	 * layout file.
	 */
	public void _showHighScore()
	{
		System.out.println("_showHighScore");
		RelativeLayout highScore = (RelativeLayout)findViewById(R.id.highScore);
		highScore.setVisibility(View.VISIBLE);
		highScore.bringToFront();

		TextView  spaceHighScore = (TextView)findViewById(R.id.spaceHighScore);
		
		if (GlobalValues.WindowWidth == 480){
			ViewGroup.LayoutParams panelParams = highScore.getLayoutParams();
			panelParams.width = 180;
			panelParams.height = 250;
			highScore.setLayoutParams(panelParams);
			
			ViewGroup.LayoutParams spaceParams = spaceHighScore.getLayoutParams();
			spaceParams.height = 60;
			spaceHighScore.setLayoutParams(spaceParams);
		}else if (GlobalValues.WindowWidth == 800){
			ViewGroup.LayoutParams panelParams = highScore.getLayoutParams();
			panelParams.width = 260;
			panelParams.height = 370;
			highScore.setLayoutParams(panelParams);
			
			ViewGroup.LayoutParams spaceParams = spaceHighScore.getLayoutParams();
			spaceParams.height = 85;
			spaceHighScore.setLayoutParams(spaceParams);
		}else if (GlobalValues.WindowWidth > 800){
			ViewGroup.LayoutParams panelParams = highScore.getLayoutParams();
			panelParams.width = 280;
			panelParams.height = 370;
			highScore.setLayoutParams(panelParams);
			
			ViewGroup.LayoutParams spaceParams = spaceHighScore.getLayoutParams();
			spaceParams.height = 85;
			spaceHighScore.setLayoutParams(spaceParams);
		}
		
		// The three arrays are indexed together: row i uses lines[i], names[i] and scores[i],
		// giving ten rows in rank order.
		int[] lines = new int[]{
			R.id.line1,R.id.line2,R.id.line3,
			R.id.line4,R.id.line5,R.id.line6,
			R.id.line7,R.id.line8,R.id.line9,
			R.id.line10,
		};
		int[] names = new int[]{
			R.id.name1,R.id.name2,R.id.name3,
			R.id.name4,R.id.name5,R.id.name6,
			R.id.name7,R.id.name8,R.id.name9,
			R.id.name10,	
		};
		int[] scores = new int[]{
			R.id.score1,R.id.score2,R.id.score3,
			R.id.score4,R.id.score5,R.id.score6,
			R.id.score7,R.id.score8,R.id.score9,
			R.id.score10,
		};

		// All ten rows are hidden first, so rows left from an earlier, longer listing do not
		// remain once fewer entries exist.
		for (int i = 0; i < lines.length; i++){
			findViewById(lines[i]).setVisibility(View.INVISIBLE);
		}

		DataSaver saver = new DataSaver(this);
		Map<String, Integer> mscores = saver.read();
		List<Entry<String, Integer>> ranking = saver.sort(mscores);
		
		// One row is shown per ranked entry, so the ranking must hold at most ten entries; an
		// eleventh would index past the arrays.
		int c = ranking.size();
		
		for (int i = 0; i < c; i++){
			Map.Entry<String, Integer> ent = ranking.get(i); 
			System.out.println(ent.getKey() + ":" + ent.getValue());			
			findViewById(lines[i]).setVisibility(View.VISIBLE);
			
			TextView   name = (TextView)findViewById(names[i]);
			// Names are trimmed for display only; the stored key keeps its spaces.
			name.setText(ent.getKey().trim());
			
			TextView   score = (TextView)findViewById(scores[i]);
			score.setText(String.valueOf(ent.getValue()));
		}
	}
	
	public void _hideHighScore()
	{
		System.out.println("_hideHighScore");
		RelativeLayout highScore = (RelativeLayout)findViewById(R.id.highScore);
		// Only hides the panel; the row contents stay until the next _showHighScore overwrites
		// them.
		highScore.setVisibility(View.INVISIBLE);
	}
	public static void showIpnut()
	{
		instance.sendMessage(1, 0);
	}
	/**
	 * Passes the score through arg1; the check and any dialog happen later on the handler's
	 * thread.
	 */
	public static void setHighScore(int score)
	{
		instance.sendMessage(2, score);
	}
	public static void showHighScore()
	{
		instance.sendMessage(3, 0);		
	}
	public static void hideHighScore()
	{
		instance.sendMessage(4, 0);
	}
    /**
     * Builds a map from a file name, extension included, to its raw resource id and hands it to
     * native code. A new raw file gets picked up only once a put for it is added here. The
     * multiLanguage list is passed without any entries.
     */
    void initResource()
    {
    	Map<String, Integer> resources = new HashMap<String, Integer>();
    	ArrayList<String> multiLanguage = new ArrayList<String>();
    	resources.put("aboutus.png", R.raw.aboutus_png);
    	resources.put("aboutus_m.png", R.raw.aboutus_m_png);
    	resources.put("ach.png", R.raw.ach_png);
    	resources.put("ach.xml", R.raw.ach_xml);
    	resources.put("ach_m.png", R.raw.ach_m_png);
    	resources.put("ach_m.xml", R.raw.ach_m_xml);
    	resources.put("anim.png", R.raw.anim_png);
    	resources.put("anim.xml", R.raw.anim_xml);
    	resources.put("animsp.png", R.raw.animsp_png);
    	resources.put("animsp.xml", R.raw.animsp_xml);
    	resources.put("anim_m.png", R.raw.anim_m_png);
    	resources.put("anim_m.xml", R.raw.anim_m_xml);
    	resources.put("beardef.xml", R.raw.beardef_xml);
    	resources.put("bg_battle2_h.png", R.raw.bg_battle2_h_png);
    	resources.put("bg_battle2_m.png", R.raw.bg_battle2_m_png);
    	resources.put("bg_battle_h.png", R.raw.bg_battle_h_png);
    	resources.put("bg_battle_m.png", R.raw.bg_battle_m_png);
    	resources.put("blank.png", R.raw.blank_png);
    	resources.put("btn.wav", R.raw.btn_wav);
    	resources.put("dlg.png", R.raw.dlg_png);
    	resources.put("dlg.xml", R.raw.dlg_xml);
    	resources.put("dlg_m.png", R.raw.dlg_m_png);
    	resources.put("dlg_m.xml", R.raw.dlg_m_xml);
    	resources.put("down.png", R.raw.down_png);
    	resources.put("down.xml", R.raw.down_xml);
    	resources.put("eff.png", R.raw.eff_png);
    	resources.put("eff.xml", R.raw.eff_xml);
    	resources.put("eff2.png", R.raw.eff2_png);
    	resources.put("eff2.xml", R.raw.eff2_xml);
    	resources.put("effect_coin.eff", R.raw.effect_coin_eff);
    	resources.put("effect_smoke.eff", R.raw.effect_smoke_eff);
    	resources.put("effect_smoke.png", R.raw.effect_smoke_png);
    	resources.put("effect_smoke.xml", R.raw.effect_smoke_xml);
    	resources.put("eff_m.png", R.raw.eff_m_png);
    	resources.put("eff_m.xml", R.raw.eff_m_xml);
    	resources.put("font1.fnt", R.raw.font1_fnt);
    	resources.put("font1.png", R.raw.font1_png);
    	resources.put("font1_en.fnt", R.raw.font1_en_fnt);
    	resources.put("font1_en.png", R.raw.font1_en_png);
    	resources.put("font1_en_m.fnt", R.raw.font1_en_m_fnt);
    	resources.put("font1_en_m.png", R.raw.font1_en_m_png);
    	resources.put("font2.fnt", R.raw.font2_fnt);
    	resources.put("font2.png", R.raw.font2_png);
    	resources.put("font2_en.fnt", R.raw.font2_en_fnt);
    	resources.put("font2_en.png", R.raw.font2_en_png);
    	resources.put("font2_en_m.fnt", R.raw.font2_en_m_fnt);
    	resources.put("font2_en_m.png", R.raw.font2_en_m_png);
    	resources.put("fps.fnt", R.raw.fps_fnt);
    	resources.put("fps.png", R.raw.fps_png);
    	resources.put("help.png", R.raw.help_png);
    	resources.put("help1_en.png", R.raw.help1_en_png);
    	resources.put("help1_en_m.png", R.raw.help1_en_m_png);
    	resources.put("help2_en.png", R.raw.help2_en_png);
    	resources.put("help2_en_m.png", R.raw.help2_en_m_png);
    	resources.put("help3_en.png", R.raw.help3_en_png);
    	resources.put("help3_en_m.png", R.raw.help3_en_m_png);
    	resources.put("help4_en.png", R.raw.help4_en_png);
    	resources.put("help4_en_m.png", R.raw.help4_en_m_png);
    	resources.put("help5_en.png", R.raw.help5_en_png);
    	resources.put("help5_en_m.png", R.raw.help5_en_m_png);
    	resources.put("help6_en.png", R.raw.help6_en_png);
    	resources.put("help6_en_m.png", R.raw.help6_en_m_png);
    	resources.put("help7_en.png", R.raw.help7_en_png);
    	resources.put("help7_en_m.png", R.raw.help7_en_m_png);
    	resources.put("help8_en.png", R.raw.help8_en_png);
    	resources.put("help8_en_m.png", R.raw.help8_en_m_png);
    	resources.put("icon.png", R.raw.icon_png);
    	resources.put("lang.png", R.raw.lang_png);
    	resources.put("lang.xml", R.raw.lang_xml);
    	resources.put("lang_m.png", R.raw.lang_m_png);
    	resources.put("lang_m.xml", R.raw.lang_m_xml);
    	resources.put("level.xml", R.raw.level_xml);
    	resources.put("level_time.xml", R.raw.level_time_xml);
    	resources.put("logo_h.png", R.raw.logo_h_png);
    	resources.put("logo_m.png", R.raw.logo_m_png);
    	resources.put("mainbg2_h.png", R.raw.mainbg2_h_png);
    	resources.put("mainbg2_m.png", R.raw.mainbg2_m_png);
    	resources.put("mainbg_h.png", R.raw.mainbg_h_png);
    	resources.put("mainbg_m.png", R.raw.mainbg_m_png);
    	resources.put("mui.png", R.raw.mui_png);
    	resources.put("mui.xml", R.raw.mui_xml);
    	resources.put("mui_m.png", R.raw.mui_m_png);
    	resources.put("mui_m.xml", R.raw.mui_m_xml);
    	resources.put("quit.png", R.raw.quit_png);
    	resources.put("quit.xml", R.raw.quit_xml);
    	resources.put("quit_m.png", R.raw.quit_m_png);
    	resources.put("quit_m.xml", R.raw.quit_m_xml);
    	resources.put("skill.png", R.raw.skill_png);
    	resources.put("skill.xml", R.raw.skill_xml);
    	resources.put("skill_m.png", R.raw.skill_m_png);
    	resources.put("skill_m.xml", R.raw.skill_m_xml);
    	resources.put("storybg1.png", R.raw.storybg1_png);
    	resources.put("storybg1_m.png", R.raw.storybg1_m_png);
    	resources.put("storybg2.png", R.raw.storybg2_png);
    	resources.put("storybg2_m.png", R.raw.storybg2_m_png);
    	resources.put("swordtrace.png", R.raw.swordtrace_png);
    	resources.put("text2_en.xml", R.raw.text2_en_xml);
    	resources.put("text_en.xml", R.raw.text_en_xml);
    	resources.put("text_en_m.xml", R.raw.text_en_m_xml);
    	resources.put("title_en.png", R.raw.title_en_png);
    	resources.put("title_en.xml", R.raw.title_en_xml);
    	resources.put("title_en_m.png", R.raw.title_en_m_png);
    	resources.put("title_en_m.xml", R.raw.title_en_m_xml);
    	resources.put("ui.png", R.raw.ui_png);
    	resources.put("ui.xml", R.raw.ui_xml);
    	resources.put("ui_en.png", R.raw.ui_en_png);
    	resources.put("ui_en.xml", R.raw.ui_en_xml);
    	resources.put("ui_en_m.png", R.raw.ui_en_m_png);
    	resources.put("ui_en_m.xml", R.raw.ui_en_m_xml);
    	resources.put("ui_m.png", R.raw.ui_m_png);
    	resources.put("ui_m.xml", R.raw.ui_m_xml);
    	resources.put("warning.png", R.raw.warning_png);
    	resources.put("yx001.wav", R.raw.yx001_wav);
    	resources.put("yx002.wav", R.raw.yx002_wav);
    	resources.put("yx003.wav", R.raw.yx003_wav);
    	resources.put("yx004.wav", R.raw.yx004_wav);
    	resources.put("yx005.wav", R.raw.yx005_wav);
    	resources.put("yx006.wav", R.raw.yx006_wav);
    	resources.put("yx007.wav", R.raw.yx007_wav);
    	resources.put("yx008.wav", R.raw.yx008_wav);
    	resources.put("yx009.wav", R.raw.yx009_wav);
    	resources.put("yx010.wav", R.raw.yx010_wav);
    	resources.put("yx011.wav", R.raw.yx011_wav);
    	resources.put("yx012.wav", R.raw.yx012_wav);
    	resources.put("yx013.wav", R.raw.yx013_wav);
    	resources.put("yx014.wav", R.raw.yx014_wav);
    	resources.put("yx015.wav", R.raw.yx015_wav);
    	resources.put("yx016.wav", R.raw.yx016_wav);
    	resources.put("yx017.wav", R.raw.yx017_wav);
    	resources.put("yx018.wav", R.raw.yx018_wav);
    	resources.put("yx019.wav", R.raw.yx019_wav);
    	resources.put("yx020.wav", R.raw.yx020_wav);
    	resources.put("yy001.mp3", R.raw.yy001_mp3);
    	resources.put("yy002.mp3", R.raw.yy002_mp3);
    	resources.put("yy003.mp3", R.raw.yy003_mp3);
    	resources.put("yy004.mp3", R.raw.yy004_mp3);
    	resources.put("yy005.mp3", R.raw.yy005_mp3);
    	
    	// Both collections are complete when this runs; nothing in this class changes them
    	// afterwards.
    	NdkInteropClass.initResource(resources, multiLanguage);
    }
    
	@Override
	public void onStart()
	{
		super.onStart();
		System.out.println("onStart()");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("onResume()");
		// Resumes the native game, clears its pause flag and starts the music, reversing the three
		// calls in onPause.
		NdkInteropClass.androidGmaeResume();
		NdkInteropClass.setIsPause(false);
		NdkInteropClass.playBackgroundMusic();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		System.out.println("onPause()");
		// Pauses the native game, sets the pause flag and stops the music, so nothing plays while
		// the activity is in the background.
		NdkInteropClass.androidGamePause();
		NdkInteropClass.setIsPause(true);
		NdkInteropClass.stopBackgroundMusic();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		System.out.println("onStop()");
		// Stops every sound, not only the music, once the activity is no longer visible.
		NdkInteropClass.stopAllSound();
	}
	@Override
	public void onRestart()
	{
		super.onRestart();
		System.out.println("onRestart()");
		// onStart and onResume follow onRestart, so onResume repeats the pause-flag and music
		// calls made here.
		NdkInteropClass.setIsPause(false);
		NdkInteropClass.playBackgroundMusic();		
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.out.println("onDestroy()");
		// Shuts the native game down first, then asks ActivityManager to restart this package. Any
		// exception from that request is swallowed so onDestroy still completes.
		NdkInteropClass.androidGameShutdown();	
		try
		{
			ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(this.getPackageName());			
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and Home are handed to native code, which handles the shutdown confirmation. super
		// is skipped for these keys, so the Activity's own Back handling does not start here.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME )
		{		
			NdkInteropClass.androidConfirmShutdown();		
			return false;
		}
		else
		{
			// Every other key goes through the normal Activity handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the superclass handling has any effect; both orientation branches leave the
        // activity as it is.
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {    
        }  
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){  
        }
    }

}
