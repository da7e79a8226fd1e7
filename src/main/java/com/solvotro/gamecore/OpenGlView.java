/*
 * A GLSurfaceView that installs GLRender as its renderer and forwards touch input to the native
 * game. Each touch event is copied and turned into a Runnable passed to queueEvent, so the native
 * touch calls run on the render thread in the order they were queued, not on the UI thread. Events
 * with more than two pointers are consumed without being forwarded.
 */
package com.solvotro.gamecore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OpenGlView extends GLSurfaceView {
    Context context;    
    GLRender render;    
    
    public OpenGlView(Context context) {
        super(context);
        this.context = context;
        init();                 
    }

    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Both constructors call this once, so the renderer is set exactly once, as GLSurfaceView
     * requires.
     */
    void init(){
        render = new GLRender(context);
        setRenderer(render);
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        // The framework recycles the event once this returns, so the render thread gets a copy.
        return multiTouch(MotionEvent.obtain(event));
    }
    boolean multiTouch(final MotionEvent event){        
        // Returning true still consumes the event, so later events of the same gesture keep
        // arriving.
        if (event.getPointerCount() > 2){  //不接收超过两个点的事件
            return true;
        }
        Runnable r = null;
        
        // getAction is not masked, so the pointer index bits are part of the value. A second
        // finger going down arrives as ACTION_POINTER_2_DOWN, and a finger at index 0 going down
        // while the other is held arrives as ACTION_POINTER_1_DOWN.
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            r = new Runnable(){
                @Override
                public void run() {
                    NdkInteropClass.androidTouchBegin(event.getX(), event.getY(), 0);
                }
            };
            queueEvent(r);                      
            break;

        case MotionEvent.ACTION_MOVE:
            r = new Runnable(){
                @Override
                public void run() {
                    // Each pointer's id is passed, as at its begin.
                    int count = event.getPointerCount();
                    // At most two pointers reach this loop. A failing lookup for one pointer is
                    // ignored, so the other is still sent.
                    for (int i=0; i<count; i++){
                        try{
                            NdkInteropClass.androidTouchMove(event.getX(i), event.getY(i), event.getPointerId(i));
                        }catch(Exception e){
                        }
                        
                    }
                }
            };
            queueEvent(r);
            break;
        
        case MotionEvent.ACTION_UP:
            r = new Runnable(){
                @Override
                public void run() {
                    // Single-pointer begin reports id 0; the end reports the last pointer's id.
                    NdkInteropClass.androidTouchEnd(event.getX(), event.getY(), event.getPointerId(0));
                }
            };
            queueEvent(r);
            break;

        // Index 1 is the pointer that went down, and it is reported with its own id so that its
        // later moves match.
        case MotionEvent.ACTION_POINTER_2_DOWN:
            r = new Runnable(){
                @Override
                public void run(){
                    try {
                        NdkInteropClass.androidTouchBegin(event.getX(1), event.getY(1), event.getPointerId(1));
                    } catch(Exception e){}                        
                }
            };
            queueEvent(r);
            break;

        // Index 1 is the pointer leaving, while the pointer at index 0 stays down and keeps
        // sending moves.
        case MotionEvent.ACTION_POINTER_2_UP:
            r = new Runnable(){
                @Override
                public void run(){
                    try {
                        NdkInteropClass.androidTouchEnd(event.getX(1), event.getY(1), event.getPointerId(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }                     
                }
            };
            queueEvent(r);
            break;
            
        // Outside and cancel events both end the touch with id 0 at the event's first pointer
        // position.
        case MotionEvent.ACTION_OUTSIDE:
            r = new Runnable(){
                @Override
                public void run(){
                    NdkInteropClass.androidTouchEnd(event.getX(), event.getY(), 0);
                }
            };
            queueEvent(r);
            break;
            
        case MotionEvent.ACTION_CANCEL:
            r = new Runnable(){
                @Override
                public void run() {
                    NdkInteropClass.androidTouchEnd(event.getX(), event.getY(), 0);
                }
            };
            queueEvent(r);
            break;
        
        case MotionEvent.ACTION_POINTER_1_DOWN:
            r = new Runnable(){
                @Override
                public void run(){
                    try {
                        NdkInteropClass.androidTouchBegin(event.getX(0), event.getY(0), event.getPointerId(0));
                    } catch(Exception e){}
                }
            };
            queueEvent(r);
            break;
            
        // Index 0 lifted while index 1 stays down. Its own id is reported, so the remaining
        // pointer keeps the id it began with.
        case MotionEvent.ACTION_POINTER_1_UP:
            r = new Runnable(){
                @Override
                public void run(){
                    try {
                        NdkInteropClass.androidTouchEnd(event.getX(0), event.getY(0), event.getPointerId(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            queueEvent(r);
            break;
        
        }
        // Every event is reported as consumed, including actions the switch does not handle.
        return true;
    
    }
}
