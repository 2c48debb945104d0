/*
 * Base for views that draw on a SurfaceView from a background thread. surfaceCreated builds the
 * optional layer list and a RenderThread; window focus starts that thread; surfaceDestroyed tells
 * it to stop. Each loop holds LOCK, draws either a paused frame or drawFrame plus layers, then
 * sleeps 16 ms. Subclasses supply drawFrame, drawPaused and drawFrameWithElapsed, and may return
 * layers from createLayers.
 */
package com.quaralia.dzt.widget.robot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * SurfaceView that draws on a background thread. onWindowFocusChanged() starts the thread,
 * which calls the drawFrame(Canvas) method for each frame.
 */
public abstract class RenderView	extends SurfaceView	implements SurfaceHolder.Callback
{
	
	// Sync object for locking
	public static final Object LOCK = new Object();
	
	public RenderThread renderThread;
	public List<Layer> layers;
	/**
	 * When true the thread also draws layers, or drawFrameWithElapsed, after drawFrame; only
	 * resume sets it.
	 */
	public boolean running;
	
	public RenderView(Context context)
	{
		this(context, null);
	}
	
	public RenderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public RenderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		running = false;
		getHolder().addCallback(this);
	}
	
	public abstract void drawFrame(Canvas canvas);
	
	public abstract void drawPaused(Canvas canvas);
	
	public List<Layer> createLayers()
	{
		return null;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Any other case, including losing focus, still calls startRenderThread, which acts only
		// on a thread not yet drawing.
		if (hasFocus && running)
		{
			resume();
		}
		else
		{
			startRenderThread();
		}
	}
	
	public final void drawLayers(Canvas canvas, long elapsedTime)
	{
		// With no layers, drawFrameWithElapsed draws instead, with the same elapsed time.
		if (layers != null)
		{
			final int layerCount = layers.size();
			for (int i = 0; i < layerCount; i++)
			{
				layers.get(i).drawLayer(canvas, elapsedTime);
			}
		}
		else
		{
			drawFrameWithElapsed(canvas, elapsedTime);
		}
	}
	
	public abstract void drawFrameWithElapsed(Canvas canvas, long elapsedTime);
	
	public void resume()
	{
		running = true;
		startRenderThread();
	}
	
	public final void startRenderThread()
	{
		// Nothing happens before surfaceCreated builds the thread; start runs only in state NEW
		// because a Thread can be started once, and a second start throws
		// IllegalThreadStateException.
		if (renderThread != null && !renderThread.drawing)
		{
			renderThread.setDrawing(true);
			try
			{
				if (renderThread.getState() == Thread.State.NEW)
				{
					renderThread.start();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		layers = createLayers();
		// Null from createLayers is allowed, but an empty list throws.
		if (layers != null && layers.isEmpty())
			throw new IllegalStateException();
		// Each new surface gets a fresh thread, since the old one was told to finish in
		// surfaceDestroyed.
		renderThread = new RenderThread(this);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Holding LOCK makes the flags change between frames, never while the loop is drawing one.
		synchronized (LOCK)
		{
			renderThread.setDrawing(false);
			renderThread.finished = true;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	
	/**
	 * Draw layer inside SurfaceView
	 */
	public static interface Layer
	{
		public void drawLayer(Canvas canvas, long elapsedTime);
	}
	
	public static class RenderThread	extends Thread
	{
		
		/**
		 * A weak reference keeps the thread from holding the view alive; once the view is gone
		 * getView returns null and drawing switches off.
		 */
		public WeakReference<RenderView> viewRef;
		public boolean drawing = false;
		public boolean paused = false;
		public boolean finished = false;
		
		public RenderThread(RenderView view)
		{
			super("RenderThread");
			this.viewRef = new WeakReference<>(view);
		}
		
		@Override
		public void run()
		{
			// Layers get the time elapsed since the thread started
			final long startTime = System.currentTimeMillis();
			
			while (!finished)
			{
				synchronized (LOCK)
				{
					// While paused, the thread draws one pause frame, then waits on LOCK until
					// notified.
					while (paused)
					{
						try
						{
							Canvas canvas = getHolder().lockCanvas();
							if (canvas != null)
							{
								getView().drawPaused(canvas);
								getHolder().unlockCanvasAndPost(canvas);
							}
							LOCK.wait();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if (drawing)
					{
						if (getHolder() == null || getView() == null)
						{
							drawing = false;
						}
						else
						{
							Canvas canvas = getHolder().lockCanvas();
							if (canvas != null)
							{
								getView().drawFrame(canvas);
								// Layers are drawn over drawFrame's output on the same canvas,
								// before it is posted.
								if (getView().running)
									getView().drawLayers(canvas, System.currentTimeMillis() - startTime);
								getHolder().unlockCanvasAndPost(canvas);
							}
						}
					}
				}
				try
				{
					Thread.sleep(16);         // about 60 frames per second
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		public final RenderView getView()
		{
			return viewRef.get();
		}
		
		public final SurfaceHolder getHolder()
		{
			if (getView() != null)
				return getView().getHolder();
			return null;
		}
		
		public void setDrawing(boolean value)
		{
			this.drawing = value;
		}
		
	}
	
}
