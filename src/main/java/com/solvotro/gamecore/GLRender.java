/*
 * Drives the native game from the GL render thread. Creating the surface runs the native setup,
 * and each frame, unless the touch flag is set, advances the game by the time the last frame took.
 */
package com.solvotro.gamecore;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {
    private Context mContext;
    long delta;
    long lastTime = 0;
    public GLRender(Context context){
        mContext = context;
    }
    
    boolean isTouching = false;
    public void setIsTouching(boolean b){
        isTouching = b;
    }    
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!isTouching){
            // The update gets the delta measured on the previous frame, in seconds, and the first
            // frame passes 0. The 33 ms cap limits a step to 0.033 s, so a long gap, such as
            // frames skipped while touching, is not applied as one jump.
            NdkInteropClass.androidGameUpdate(delta/1000.0f);
            long now = new Date().getTime();
            delta = now - lastTime;  //here get the delta of frame  
            lastTime = now;  //update the frame time  
            
            if (delta>33){
                //cap the frame delta
                delta = 33;  
            }              
        }  
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        lastTime = new Date().getTime();        
        // init runs first, so NdkInteropClass has its context before the native setup calls run.
        NdkInteropClass.init(mContext);  
        NdkInteropClass.androidGameInitEnv(GlobalValues.WindowWidth, GlobalValues.WindowHeight, GlobalValues.DataPathRoot);  
        NdkInteropClass.androidGameInit(GlobalValues.WindowWidth, GlobalValues.WindowHeight, GlobalValues.DataPathRoot);
    }

}
