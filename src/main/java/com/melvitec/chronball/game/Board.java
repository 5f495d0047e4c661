/*
 * Runs the shared game loop of a timed board, where each stop of a running chronometer settles the
 * play from the hundredths digit of the match time. A tap reaches startPlayerMove, which starts
 * the chronometer or stops it and passes the reading to checkTime. A digit of 00 scores a goal, 99
 * or 01 opens a penalty in which the same player bets even or odd on the next stop, and anything
 * else passes the turn. Subclasses call setTheme before setting the layout, then
 * initializeVariables, then checkRestoreState, and they supply saveState, restoreState, gameEnd
 * and the chronometer tick callback. Turn, scores and penalty state live in package-visible fields
 * that subclasses read and change.
 */
package com.melvitec.chronball.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitec.chronball.R;

import java.text.DecimalFormat;

public abstract class Board extends FragmentActivity implements
        Chronometer.OnChronometerTickListener,DialogPenalty.OnDismissDialogPenaltyListener{

    public static final String NAME_PLAYER_1 = "NAME_PLAYER_1";
    public static final String SCORE_PLAYER_1 = "SCORE_PLAYER_1";
    public static final String NAME_PLAYER_2 = "NAME_PLAYER_2";
    public static final String SCORE_PLAYER_2 = "SCORE_PLAYER_2";
    public static final String GAME_MODE = "GAME_MODE";
    public static final int GAME_MODE_NORMAL=0;
    public static final int GAME_MODE_FAST=1;

    static final int TURN_PLAYER_1 = 1;
    static final int TURN_PLAYER_2 = 2;

    /**
     * Match and per-move limits in milliseconds. Normal mode gives 150000 ms, which is 2.5
     * minutes, per match and 8000 ms per move; fast mode gives 60000 and 4000.
     */
    static final int TIME_MATCH_NORMAL = 150000;
    static final int TIME_MATCH_FAST = 60000;
    static final int TIME_PLAYER_NORMAL = 8000;
    static final int TIME_PLAYER_FAST = 4000;
    /**
     * Values of the hundredths digit that checkTime tests: 0 scores a goal, and 99 or 1 starts a
     * penalty.
     */
    static final int GOAL_TIME = 0;
    static final int PENALTY_TIME_01 = 99;
    static final int PENALTY_TIME_02 = 1;

    static final int PENALTY_OPTION_NONE = 0;
    static final int PENALTY_ODD = 1;
    static final int PENALTY_EVEN = 2;

    /**
     * Delay in milliseconds after onResume before taps are accepted.
     */
    private static final int TIME_TO_START = 600;

    int mScorePlayer1;
    int mScorePlayer2;
    String mPlayer1;
    String mPlayer2;
    private ImageView mImageTurnPlayer1;
    private ImageView mImageTurnPlayer2;
    private FrameLayout mFrameTurnPlayer1;
    private FrameLayout mFrameTurnPlayer2;
    int mTimeMatch;
    int mTimePlayer;
    int mTurn;
    boolean mPlayStarted;
    /**
     * The delay thread started in onResume writes this flag and startPlayerMove reads it on the UI
     * thread, hence volatile.
     */
    private volatile boolean mPlayCanStart;
    boolean mChronometerRunning;
    Chronometer mChronometer;
    /**
     * Holds one of the PENALTY_* values. It stays PENALTY_OPTION_NONE until a bet is picked or the
     * penalty dialog is dismissed.
     */
    int mPenaltyOption;
    boolean mIsPenalty;
    int mGameMode;

    @Override
    protected void onResume() {
        super.onResume();

        // Taps do nothing until this thread sets mPlayCanStart 600 ms after resuming. If the sleep
        // is interrupted, the flag stays false.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(TIME_TO_START); //esperar 0.6 segundos antes de empezar a jugar.
                    mPlayCanStart=true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The board never outlives a pause. The clock stops, state is saved only if play has
        // begun, and the activity finishes; a new board restores only if its intent carries the
        // saved-state flag.
        mChronometer.stop();
        if(mPlayStarted){
            saveState();
        }
        finish();
    }

    abstract void saveState();

    /**
     * Restores state and locks the names only when the launching intent holds true under
     * stateSavedKey; otherwise it resets the stored flag under that same key to false. It must run
     * after initializeVariables, because restoreState uses the chronometer and views set up there.
     */
    void checkRestoreState(String stateSavedKey){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null && bundle.getBoolean(stateSavedKey)){
            restoreState();
            startGame();
        }else {
            SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(stateSavedKey,false);
            editor.commit();
        }
    }

    abstract void restoreState();

    abstract void gameEnd();

    /**
     * Maps the THEME preference values 0 to 5 onto styles Theme100 to Theme105, and any other
     * value keeps the current theme. It must run before setContentView for the style to reach the
     * inflated layout.
     */
    void setTheme(){
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        int predeterminedBackground = sharedPref.getInt("THEME",0);

        switch (predeterminedBackground) {
            case 0:
                setTheme(R.style.Theme100);
                break;
            case 1:
                setTheme(R.style.Theme101);
                break;
            case 2:
                setTheme(R.style.Theme102);
                break;
            case 3:
                setTheme(R.style.Theme103);
                break;
            case 4:
                setTheme(R.style.Theme104);
                break;
            case 5:
                setTheme(R.style.Theme105);
                break;
        }
    }

    /**
     * Resets scores, turn and flags, loads the game mode, and wires up the chronometer, the
     * digital font and the turn views. It needs the layout already set, since it looks views up by
     * id. Player 1 starts with the turn, so player 2's arrow is hidden.
     */
    void initializeVariables(){
        mChronometerRunning = false;
        mPlayCanStart=false;
        mScorePlayer1 = 0;
        mScorePlayer2 = 0;
        mTurn = TURN_PLAYER_1;
        mIsPenalty = false;

        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        mGameMode = sharedPref.getInt(Board.GAME_MODE,GAME_MODE_NORMAL);

        setTime(); //tiempos del partido dependiendo la modalidad de juego por preferencia.

        TextView textChronometerPlayer = (TextView)findViewById(R.id.chronometer_player);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital_readout_expupright.ttf");
        textChronometerPlayer.setTypeface(font);

        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        mChronometer.setTextViewChronometerPlayer(textChronometerPlayer);
        mChronometer.setTime(mTimeMatch);
        mChronometer.setTimePlayer(mTimePlayer);
        mChronometer.setOnCompleteListener(this);

        mImageTurnPlayer1 = (ImageView) findViewById(R.id.img_turn_player_01);
        mImageTurnPlayer2 = (ImageView) findViewById(R.id.img_turn_player_02);
        mImageTurnPlayer2.setVisibility(View.INVISIBLE);

        mFrameTurnPlayer1 = (FrameLayout) findViewById(R.id.frame_player_01);
        mFrameTurnPlayer2 = (FrameLayout)findViewById(R.id.frame_player_02);
        mFrameTurnPlayer1.setBackgroundResource(R.color.transparent_gray);

        mPlayStarted = false;
    }

    /**
     * Picks the match and per-move limits from mGameMode; any value other than GAME_MODE_NORMAL
     * counts as fast.
     */
    private void setTime(){
        if(mGameMode==GAME_MODE_NORMAL){
            mTimeMatch=TIME_MATCH_NORMAL;
            mTimePlayer=TIME_PLAYER_NORMAL;
        }else {
            mTimeMatch=TIME_MATCH_FAST;
            mTimePlayer=TIME_PLAYER_FAST;
        }
    }

    /**
     * Each accepted tap toggles the clock, and starting it just runs the clock. Stopping it ends
     * the game when the match time is used up, or otherwise scores the reading through checkTime.
     * The first accepted tap also calls startGame.
     */
    void startPlayerMove(){
        if(mPlayCanStart){
            if(mChronometerRunning){
                mChronometer.stop();
                mChronometerRunning = false;
                if(mChronometer.isCompletionTime()){
                    gameEnd();
                }else {
                    checkTime();
                }
            }else {
                mChronometerRunning = true;
                mChronometer.start();
            }
            if(!mPlayStarted){
                startGame();
            }
        }
    }

    /**
     * Marks play as begun, which lets onPause save state, then locks both name fields and takes
     * their current text as the player names.
     */
    private void startGame(){
        mPlayStarted = true;
        EditText editTextPlayer01 = (EditText) findViewById(R.id.edit_player_01);
        editTextPlayer01.setEnabled(false);
        EditText editTextPlayer02 = (EditText) findViewById(R.id.edit_player_02);
        editTextPlayer02.setEnabled(false);
        mPlayer1 = editTextPlayer01.getText().toString();
        mPlayer2 = editTextPlayer02.getText().toString();
    }

    void checkTime(){

        // mil is the hundredths within the current second. For 123456 ms, sec is 123 and mil is
        // 12345 - 12300 = 45, so the turn passes; 123400 gives 0, a goal; 123990 gives 99, a
        // penalty.
        long millis = mChronometer.getTime();
        long sec = millis/1000;
        int mil = (int)(millis/10-sec*100);

        if(!mIsPenalty){
            switch (mil){
                case GOAL_TIME:
                    goalPlayer();
                    changeTurn();
                    break;
                case PENALTY_TIME_01:
                case PENALTY_TIME_02:
                    // The turn is not changed here, so the same player's next stop settles the
                    // penalty in the branch below.
                    showDialogPenalty();
                    mIsPenalty = true;
                    break;
                default:
                    changeTurn();
            }
        }else {
            //checkPenalty
            if( (mPenaltyOption==PENALTY_EVEN && mil%2==0)||(mPenaltyOption==PENALTY_ODD && mil%2!=0)){
                // The penalty scores when the parity of mil matches the bet; with PENALTY_EVEN,
                // mil 42 scores and 43 fails. On a goal the player's penalty text is hidden, and
                // on a miss it shows the failure.
                goalPlayer();
                changePenaltyVisibility(mTurn,View.INVISIBLE,0);
            }else {
                changePenaltyVisibility(mTurn,View.VISIBLE,R.string.you_failed);
            }

            // Whatever the outcome, the turn passes and the penalty state is cleared for the next
            // play.
            changeTurn();
            mPenaltyOption = PENALTY_OPTION_NONE;
            mIsPenalty = false;
        }
    }

    void showDialogPenalty(){
        //MOSTRAR DIALOGO PARA SELECCIONAR PENALTY
        DialogPenalty dialogPenalty = new DialogPenalty();
        // The listener is attached after show, and dismissing the dialog calls
        // onDismissDialogPenalty. This activity also implements onClickButtonEven and
        // onClickButtonOdd, which set the bet.
        dialogPenalty.show(getSupportFragmentManager(),"dialog_penalty");
        dialogPenalty.setOnDismissDialogPenaltyListener(this);
    }

    void changeTurn(){
        // Flips between TURN_PLAYER_1 and TURN_PLAYER_2, hides the incoming player's penalty text,
        // moves the indicator and clears any penalty.
        mTurn = (mTurn==TURN_PLAYER_1) ? TURN_PLAYER_2 : TURN_PLAYER_1;
        changePenaltyVisibility(mTurn, View.INVISIBLE,0);
        setTurnIndicator(mTurn);
        mIsPenalty = false;
    }

    /**
     * Shows the arrow and a light frame for the given turn and hides the other player's. Any value
     * other than TURN_PLAYER_1 counts as player 2.
     */
    void setTurnIndicator(int turn){
        if(turn==TURN_PLAYER_1){
            mImageTurnPlayer1.setVisibility(View.VISIBLE);
            mImageTurnPlayer2.setVisibility(View.INVISIBLE);
            mFrameTurnPlayer1.setBackgroundResource(R.color.transparent_white);
            mFrameTurnPlayer2.setBackgroundResource(R.color.transparent);
        }else {
            mImageTurnPlayer1.setVisibility(View.INVISIBLE);
            mImageTurnPlayer2.setVisibility(View.VISIBLE);
            mFrameTurnPlayer2.setBackgroundResource(R.color.transparent_white);
            mFrameTurnPlayer1.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Credits the goal to whoever holds the turn, updates that player's score view and shows the
     * goal dialog with the scorer's name.
     */
    void goalPlayer(){
        DialogGoal dialogGoal;

        if(mTurn==TURN_PLAYER_1){
            dialogGoal = DialogGoal.newInstance(mPlayer1);
            mScorePlayer1++;
            setTextScore(1);
        }else{
            dialogGoal = DialogGoal.newInstance(mPlayer2);
            mScorePlayer2++;
            setTextScore(2);
        }
        dialogGoal.show(getSupportFragmentManager(), "dialog_goal");
    }

    void setTextScore(int player){
        // Pads to two digits, so 7 shows as 07 and 12 as 12.
        DecimalFormat df = new DecimalFormat("00");

        if(player==1){
            TextView textScorePlayer1 = (TextView)findViewById(R.id.text_score_player_01);
            String score = df.format(mScorePlayer1);
            textScorePlayer1.setText(score);
        }
        else {
            TextView textScorePlayer2 = (TextView)findViewById(R.id.text_score_player_02);
            String score = df.format(mScorePlayer2);
            textScorePlayer2.setText(score);
        }
    }

    /**
     * Player 1 maps to the first penalty text and any other value to the second. The text is set
     * only when making it visible, so callers pass 0 as the resource when hiding.
     */
    void changePenaltyVisibility(int player,int visibility,int resourceIdString){
        TextView textPenaltyPlayer;
        if(player==1){
            textPenaltyPlayer = (TextView)findViewById(R.id.text_penalty_player_01);
        }else {
            textPenaltyPlayer = (TextView)findViewById(R.id.text_penalty_player_02);
        }
        textPenaltyPlayer.setVisibility(visibility);
        if(visibility==View.VISIBLE){
            textPenaltyPlayer.setText(resourceIdString);
        }
    }

    @Override
    public void onDismissDialogPenalty() {
        // Runs on every dismissal. A bet already set by a button is kept, and only a missing one
        // is filled in and shown.
        if(mPenaltyOption==PENALTY_OPTION_NONE){
            //seleccionar Par por defecto
            mPenaltyOption = PENALTY_EVEN;
            changePenaltyVisibility(mTurn,View.VISIBLE,R.string.penalty_even);
        }
    }

    @Override
    public void onClickButtonEven() {
        mPenaltyOption = PENALTY_EVEN;
        changePenaltyVisibility(mTurn,View.VISIBLE,R.string.penalty_even);
    }

    @Override
    public void onClickButtonOdd() {
        mPenaltyOption = PENALTY_ODD;
        changePenaltyVisibility(mTurn,View.VISIBLE,R.string.penalty_odd);
    }
}
