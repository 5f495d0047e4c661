package com.melvitec.chronball.game;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

@RemoteViews.RemoteView
public class Chronometer extends TextView {
    private static final String TAG = "Chronometer";

    /**
     * A callback that notifies when the chronometer has incremented on its own.
     */
    public interface OnChronometerTickListener {

        /**
         * Notification that the chronometer has changed.
         */
        void onChronometerTick(Chronometer chronometer);

    }

    /**
     * Wall-clock ms at which the match time reaches zero.
     */
    private long mBase;
    private long mPlayerTime;
    private long mRemainingTime;
    private long mRemainingPlayerTime;
    /**
     * Wall-clock ms at which the turn time reaches zero, including ADJUSTMENT_TIME.
     */
    private long mBasePlayer;
    private int mAgentTime;
    private boolean mVisible;
    private boolean mStarted;
    private boolean mRunning;
    private boolean mLogged;
    private String mFormat;
    private boolean mIsRestored;
    private Formatter mFormatter;
    private Locale mFormatterLocale;
    private Object[] mFormatterArgs = new Object[1];
    private StringBuilder mFormatBuilder;
    private OnChronometerTickListener mOnChronometerTickListener;
    private OnChronometerTickListener mOnCountdownCompleteListener;
    
    private static final int TICK_WHAT = 2;
    private StringBuilder mRecycle = new StringBuilder(8);
    
    private static final int AGENT_TIME_RESET = -1;
    private static final int AGENT_HAS_MOVED = -2;
    /**
     * The turn base is set 999 ms late, and the turn ends once 999 ms or less remain. With 8000 ms
     * per turn, the display starts at 8 (8999 ms). It shows 0 exactly 8000 ms later, and the turn
     * ends at that moment.
     */
    private static final int ADJUSTMENT_TIME = 999;
    
    private TextView mTextViewChronometerPlayer;

    /**
     * While running, this updates every 10 ms, which is one hundredth. When updateText returns
     * false, it stops and notifies the completion listener.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            if (mRunning) {
                if (updateText(System.currentTimeMillis())) {
                    dispatchChronometerTick();
                    sendMessageDelayed(Message.obtain(this, TICK_WHAT), 10);
                } else {
                    stop();
                    dispatchCountdownCompleteEvent();
                }
            }
        }
    };

    /**
     * Initialize this Chronometer object with the digital readout font.
     */
    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface face = Typeface.createFromAsset(context.getAssets(), 
				"fonts/digital_readout_expupright.ttf");
		setTypeface(face);
        mAgentTime = AGENT_TIME_RESET;
        mIsRestored = false; 
    }

    /**
     * @see View#View(Context)
     */
    public Chronometer(Context context) {
        this(context, null, 0);
    }

    /**
     * @see View#View(Context, AttributeSet)
     */
    public Chronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setTextViewChronometerPlayer(TextView textView) {
    	mTextViewChronometerPlayer = textView; 
    }
    
    /**
     * Set the time that the count-down timer is counting from.  
     * @param time Time of Match.
     */
    public void setTime(long time) {
    	mRemainingTime = time;
		// Example: 65430 ms gives 65 seconds and 6543 - 6500 = 43 hundredths, shown as "01:05:43".
		long seconds =  mRemainingTime / 1000;
    	long hundredths = (mRemainingTime / 10) - (100 * seconds);
    	String text = DateUtils.formatElapsedTime(mRecycle, seconds);
		DecimalFormat df = new DecimalFormat("00");
		text += ":" + df.format(hundredths);
		setText(text);
    }
    
    /**
     * @return The time that is remaining until the count-down timer expires.
     */
    public long getTime() {
    	return mRemainingTime;
    }
    
    /**
     * Set time per player for each turn.
     * @param time Time per Player.
     */
    public void setTimePlayer(long time) {
    	mPlayerTime = time;
		setTimePlayerRemaining(mPlayerTime);
    }
    
    /**
     * @return The time that is remaining until the turn is over.
     */
    public long getTimePlayer() {
    	return mRemainingPlayerTime;
    }
    
    /**
     * Sets the time that is remaining until the turn is over.
     * @param time Time per Player.
     */
    public void setTimePlayerRemaining(long time) {
    	mRemainingPlayerTime = time;
    	long seconds =  mRemainingPlayerTime / 1000;
		DecimalFormat df = new DecimalFormat("00");
		String text = df.format(seconds);
    	// setTextViewChronometerPlayer must be called before any method that updates the player
    	// display.
    	mTextViewChronometerPlayer.setText(text);
    }
    
    /**
     * Sets the time in which the agent will move.
     * @param agentTime Hundredths value of the match time at which the agent moves.
     */
    public void setTimeAgent(int agentTime) {
        mAgentTime = agentTime;
    }
    
    /**
     * @return 'true' if the agent has moved.
     * Returns 'false' if the agent has not moved.
     */
    public boolean agentHasPlayed() {
    	return mAgentTime == AGENT_HAS_MOVED;
    }
    
    /**
     * Reset the time in which the agent will move.
     */
    public void resetTimeAgent(){
    	mAgentTime = AGENT_TIME_RESET;
    }
    
    /**
     * Resets the player display to the full time per turn.
     */
    private void resetChronometerPlayer(){
		long seconds =  mPlayerTime / 1000;
		DecimalFormat df = new DecimalFormat("00");
		String text = df.format(seconds);
    	mTextViewChronometerPlayer.setText(text);
    }
    
    /**
     * Set to restored State.
     */
    public void setRestoredState() {
    	mIsRestored = true;
    }
    
    /**
     * @return 'true' if chronometer has entered completion time.
     * Returns 'false' if otherwise.
     */
    public boolean isCompletionTime() {
    	// Below 10 ms, the hundredths display already reads 00.
    	return mRemainingTime < 10;
    }
    
    /**
     * Start counting down the time.
     */
    public void start() {
    	long now = System.currentTimeMillis();
        // setBase also notifies the tick listener once, before counting begins.
        setBase(now + mRemainingTime);
        // A new turn gets the full time plus the adjustment. A restored turn resumes from the
        // saved remainder, which already includes it. The restored flag is used up by this one
        // start.
        if (!mIsRestored) {
        	mBasePlayer = now + mPlayerTime + ADJUSTMENT_TIME;
        } else {
        	mIsRestored = false;
        	mBasePlayer = now + mRemainingPlayerTime;
        }
        mStarted = true;
        updateRunning();
    }

    /**
     * Stop counting down the time.
     */
    public void stop() {
        mStarted = false;
        updateRunning();
        // After a stop, the player display shows the full time per turn again.
        resetChronometerPlayer();
    }

    /**
     * Set whether the time counter is running.
     *
     * @param started true if the time counter is running, false otherwise
     */
    public void setStarted(boolean started) {
        mStarted = started;
        updateRunning();
    }

    /**
     * Returns false when the match time runs out, when the agent's moment is hit, or when the turn
     * is over. The caller stops on false.
     */
    private synchronized boolean updateText(long now) {
    	boolean result = true;
    	mRemainingTime = mBase - now;
    	long seconds =  mRemainingTime / 1000;
    	long hundredths = (mRemainingTime / 10) - (100 * seconds);
        // Negative values are clamped to 0, so hundredths stays within 0 to 99 from here on.
        if (mRemainingTime <= 0) {
        	result = false;
        	mRemainingTime = seconds = hundredths = 0;
        }
    	
        // Pause when the agent's scheduled moment is reached.
        if (hundredths == mAgentTime) {
        	result = false;
        	mAgentTime = AGENT_HAS_MOVED;
        }
		String text = DateUtils.formatElapsedTime(mRecycle, seconds);
		DecimalFormat df = new DecimalFormat("00");
		text += ":" + df.format(hundredths);
		
		mRemainingPlayerTime = mBasePlayer - now;
		// The turn is over at 999 ms or less, as explained at ADJUSTMENT_TIME.
		if (mRemainingPlayerTime > ADJUSTMENT_TIME) {
			seconds =  mRemainingPlayerTime / 1000;
		}else {
			result = false;
			seconds = 0;
		}
		mTextViewChronometerPlayer.setText(df.format(seconds));
		
        // With a format set, the first "%s" is replaced by the time text. A bad format is logged
        // once, and the plain text is shown instead.
        if (mFormat != null) {
            Locale loc = Locale.getDefault();
            if (mFormatter == null || !loc.equals(mFormatterLocale)) {
                mFormatterLocale = loc;
                mFormatter = new Formatter(mFormatBuilder, loc);
            }
            mFormatBuilder.setLength(0);
            mFormatterArgs[0] = text;
            try {
                mFormatter.format(mFormat, mFormatterArgs);
                text = mFormatBuilder.toString();
            } catch (IllegalFormatException ex) {
                if (!mLogged) {
                    Log.w(TAG, "Illegal format string: " + mFormat);
                    mLogged = true;
                }
            }
        }
        setText(text);
        return result;
    }

    private void updateRunning() {
        // Ticks run only while the view is visible and started. Leaving either state removes
        // pending ticks.
        boolean running = mVisible && mStarted;
        if (running != mRunning) {
            if (running) {
                if (updateText(System.currentTimeMillis())) {
	                dispatchChronometerTick();
	                mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 10);
                } else {
                	// If the first update already ends the countdown, the chronometer stays
                	// stopped and no tick is scheduled.
                	running = false;
                    mHandler.removeMessages(TICK_WHAT);
                }
            } else {
                mHandler.removeMessages(TICK_WHAT);
            }
            mRunning = running;
        }
    }

    /**
     * Set the listener to be called when the counter changes. The counter will
     * call {@link OnChronometerTickListener#onChronometerTick(Chronometer)}
     * from its thread.
     *
     * @param listener can be null
     */
    public void setOnChronometerTickListener(
            OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    /**
     *
     * @return The listener (may be null) that is listening for chronometer
     *         change events.
     *
     * @see #setOnChronometerTickListener(OnChronometerTickListener)
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }
	      
    /**
     * Dispatch the event to the listener.
     */
    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }
	
    /**
     * Set the listener to be called when the count-down counter stops on
     * its own. The counter will call 
     * {@link OnChronometerTickListener#onChronometerTick(Chronometer)} from its thread.
     *
     * @param listener can be null
     */
    public void setOnCompleteListener(
        OnChronometerTickListener listener) {
        mOnCountdownCompleteListener = listener;
    }

    /**
     *
     * @return The listener (may be null) that is listening for count-down  
     * event.
     */
    public OnChronometerTickListener getOnCompleteListener() {
        return mOnCountdownCompleteListener;
    }

    /**
     * Dispatch the event to the listener.
     */
    void dispatchCountdownCompleteEvent() {
        if (mOnCountdownCompleteListener != null) {
            mOnCountdownCompleteListener.onChronometerTick(this);
        }
    }
        
    /**
     * Set the moment at which the count-down timer expires.
     *
     * @param base Time in milliseconds at which the match ends.
     */
    public void setBase(long base) {
        mBase = base;
        dispatchChronometerTick();
    }

    /**
     * @return The moment at which the count-down timer expires.
     */
    public long getBase() {
        return mBase;
    }

    /**
     * Sets the format string used for display.  The Chronometer will display
     * this string, with the first "%s" replaced by the current timer value.
     *
     * @param format the format string, or null for simple display
     */
    public void setFormat(String format) {
        mFormat = format;
        if (format != null && mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * @return The format string used for display.
     */
    public String getFormat() {
        return mFormat;
    }

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		updateRunning();
	}
}
