/*
 * Runs the one-player board, where the human is player 1 and an IAPlayer agent is player 2 on the
 * shared Board loop. Taps count only on player 1's turn and only while no goal dialog is open. On
 * player 2's turn a handler message sent one second later starts the clock and a thread; the
 * thread sleeps for the agent's waiting time and then passes the agent's value to the chronometer.
 * The chronometer's tick callback then scores the agent's stop through checkTimeAgent or passes
 * the turn. Game state is saved to and restored from shared preferences under keys ending in 1P,
 * and gameEnd clears the saved flag and opens GameEnd with the scores.
 */
package com.melvitec.chronball.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitec.chronball.R;
import com.melvitec.chronball.ia.IAPlayer;

public class BoardOnePlayer extends Board
        implements DialogGoal.OnDismissDialogGoalListener {

    public static final String AGENT_LEVEL = "AGENT_LEVEL";

    private IAPlayer mAgent;
    private int mAgentTime;
    private int mAgentValue;
    /**
     * True from a goal until its dialog is dismissed. While true it blocks taps and holds back the
     * agent's next move.
     */
    private boolean mDialogIsOpen;

    View.OnClickListener mStartStopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during the agent's turn, or while the goal dialog is shown, are ignored.
            if(mTurn==TURN_PLAYER_1 && !mDialogIsOpen){
                startPlayerMove();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes before the layout and the layout before initializeVariables. Both come
        // before checkRestoreState, which may restore onto the views and chronometer they set up.
        setTheme();
        setContentView(R.layout.board);
        initializeVariables();
        mDialogIsOpen = false;

        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        // Agent level and game mode come from preferences, defaulting to IAPlayer.LEVEL_01 and
        // normal mode; a restore may overwrite both.
        int level = sharedPref.getInt("LEVEL",IAPlayer.LEVEL_01);
        int gameMode = sharedPref.getInt(Board.GAME_MODE,Board.GAME_MODE_NORMAL);
        mAgent = new IAPlayer(level,gameMode);

        TextView textLevel = (TextView)findViewById(R.id.text_agent_level);
        textLevel.setText(IAPlayer.getLevelString(level));

        RelativeLayout layoutBoard = (RelativeLayout)findViewById(R.id.relative_layout_board);
        layoutBoard.setOnClickListener(mStartStopListener);

        checkRestoreState("STATE_SAVED_1P");
    }

    @Override
    void restoreState() {

        //Hacemos un cargado de las configuraciones desde keys diferentes en SharedPreferences.
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);

        // The mode saved with the game takes precedence over the current preference, so the
        // per-move limit is derived again from it.
        mGameMode = sharedPref.getInt("STATE_GAME_MODE_1P",GAME_MODE_NORMAL);
        mTimePlayer = mGameMode==GAME_MODE_NORMAL ? TIME_PLAYER_NORMAL : TIME_PLAYER_FAST;
        mChronometer.setTimePlayer(mTimePlayer);

        // Missing keys fall back to the full match and move limits.
        int time = sharedPref.getInt("TIME_1P",mTimeMatch);
        int remainingTimePlayer = sharedPref.getInt("TIME_PLAYER_1P",mTimePlayer);
        mChronometer.setTime(time);
        mChronometer.setTimePlayerRemaining(remainingTimePlayer);

        // setRestoredState is applied only when the clock was running at save time.
        if(sharedPref.getBoolean("STATE_CHRONOMETER_RUNNING_1P",false)){
            mChronometer.setRestoredState();
        }

        mScorePlayer1 = sharedPref.getInt("SCORE_PLAYER_1_1P",0);
        setTextScore(1);

        mScorePlayer2 = sharedPref.getInt("SCORE_PLAYER_2_1P",0);
        setTextScore(2);
        mTurn = sharedPref.getInt("TURN_1P",TURN_PLAYER_1);

        setTurnIndicator(mTurn);

        mAgent.setGameMode(mGameMode);
        int level = sharedPref.getInt("STATE_AGENT_LEVEL",IAPlayer.LEVEL_01);
        mAgent.setLevel(level);

        TextView textLevel = (TextView)findViewById(R.id.text_agent_level);
        textLevel.setText(IAPlayer.getLevelString(level));

        mIsPenalty = sharedPref.getBoolean("IS_PENALTY_1P",false);
        // A pending penalty is shown again. On player 1's turn the saved bet is displayed, or the
        // choice dialog reopens if no bet was made; on player 2's turn the agent's saved bet is
        // shown.
        if(mIsPenalty){
            mPenaltyOption = sharedPref.getInt("PENALTY_OPTION_1P",PENALTY_OPTION_NONE);
            if(mTurn==TURN_PLAYER_1){
                if(mPenaltyOption!=PENALTY_OPTION_NONE){
                    changePenaltyVisibility(TURN_PLAYER_1,
                            View.VISIBLE,
                            (mPenaltyOption== PENALTY_EVEN) ? R.string.penalty_even : R.string.penalty_odd);
                }else {
                    showDialogPenalty();
                }
            }else {
                changePenaltyVisibility(TURN_PLAYER_2,
                        View.VISIBLE,
                        (mPenaltyOption== PENALTY_EVEN) ? R.string.penalty_even : R.string.penalty_odd);
            }
        }

        // If the agent held the turn, its move is scheduled again, one second later.
        if(mTurn==TURN_PLAYER_2){
            startAgentMove();
        }
    }

    @Override
    void saveState() {
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // The chronometer's long readings are cast to int to fit putInt.
        int time = (int) mChronometer.getTime();
        editor.putInt("TIME_1P", time);

        int timePlayer = (int) mChronometer.getTimePlayer();
        editor.putInt("TIME_PLAYER_1P", timePlayer);

        editor.putInt("SCORE_PLAYER_1_1P", mScorePlayer1);
        editor.putInt("SCORE_PLAYER_2_1P", mScorePlayer2);
        editor.putBoolean("IS_PENALTY_1P", mIsPenalty);
        editor.putInt("PENALTY_OPTION_1P", mPenaltyOption);
        editor.putInt("TURN_1P", mTurn);
        editor.putBoolean("STATE_CHRONOMETER_RUNNING_1P", mChronometerRunning);
        editor.putInt("STATE_AGENT_LEVEL",mAgent.getLevel());
        editor.putInt("STATE_GAME_MODE_1P",mGameMode);
        // True here marks a game that can be resumed, and gameEnd sets it back to false.
        editor.putBoolean("STATE_SAVED_1P", true);

        editor.commit();
    }

    /**
     * Works like Board.checkTime for the agent's stop, using the same hundredths digit. Here the
     * agent picks the bet itself through getPenaltyOption, where true means even, and a failed
     * penalty shows agent_failed.
     */
    private void checkTimeAgent(){

        mChronometerRunning = false;
        long time = mChronometer.getTime();
        long sec = time/1000;
        int mil = (int)(time/10-sec*100);

        if(!mIsPenalty){
            switch (mil){
                case GOAL_TIME:
                    goalPlayer();
                    changeTurn();
                    break;
                case PENALTY_TIME_01:
                case PENALTY_TIME_02:

                    if(mAgent.getPenaltyOption()){
                        mPenaltyOption = PENALTY_EVEN;
                        changePenaltyVisibility(mTurn,View.VISIBLE,R.string.penalty_even);
                    }else {
                        mPenaltyOption = PENALTY_ODD;
                        changePenaltyVisibility(mTurn,View.VISIBLE,R.string.penalty_odd);
                    }
                    mIsPenalty = true;
                    break;
                default:
                    changeTurn();
                    break;
            }
        }else {
            //checkPenalty
            if( (mPenaltyOption==PENALTY_EVEN && mil%2==0)||(mPenaltyOption==PENALTY_ODD && mil%2!=0)){
                goalPlayer();
                changePenaltyVisibility(mTurn,View.INVISIBLE,0);
            }else {
                changePenaltyVisibility(mTurn,View.VISIBLE,R.string.agent_failed);
            }

            changeTurn();
            mPenaltyOption = PENALTY_OPTION_NONE;
            mIsPenalty = false;
        }
    }

    /**
     * Queues message 0 one second ahead. The handler was created with the activity, so
     * handleMessage runs on the UI thread.
     */
    private void startAgentMove() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A move still waiting in the handler must not start on a finished board.
        handler.removeMessages(0);
    }

    /**
     * Runs each agent move: it resets the agent's time and starts the clock. It then waits off the
     * UI thread for the agent's waiting time and asks for a value, from play with both scores
     * normally or from playPenalty during a penalty.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            mChronometer.resetTimeAgent();
            mChronometerRunning=true;
            mChronometer.start();

            Thread thread = new Thread(){
                @Override
                public void run() {
                    try {
                        mAgentTime = mAgent.getWaitingTime();
                        Thread.sleep(mAgentTime);
                    } catch (InterruptedException ignored) {
                    }

                    if(!mIsPenalty){
                        mAgentValue = mAgent.play(mScorePlayer1,mScorePlayer2);
                    }else {
                        mAgentValue = mAgent.playPenalty();
                    }

                    // The value reaches the chronometer only if the turn is still player 2's after
                    // the wait; otherwise it is dropped.
                    if(mTurn==TURN_PLAYER_2){
                        mChronometer.setTimeAgent(mAgentValue);
                    }
                }
            };
            thread.start();
        }
    };

    @Override
    void changeTurn(){
        // After Board flips the turn, the agent's move starts unless a goal dialog is open, in
        // which case onDismissDialogGoal starts it.
        super.changeTurn();
        if(mTurn==TURN_PLAYER_2 && !mDialogIsOpen){
            startAgentMove();
        }
    }

    @Override
    void goalPlayer(){
        // Scores like Board.goalPlayer, but marks the dialog open and listens for its dismissal so
        // the agent can resume.
        mDialogIsOpen = true;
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

        dialogGoal.setOnDismissDialogGoalListener(this);
        dialogGoal.show(getSupportFragmentManager(), "dialog_goal");
    }

    @Override
    void gameEnd(){
        // Clearing mPlayStarted keeps onPause from saving a finished game, and resetting the saved
        // flag stops it from being restored.
        mPlayStarted = false;
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("STATE_SAVED_1P", false);
        editor.commit();

        Intent intent = new Intent(getApplicationContext(), GameEnd.class);
        intent.putExtra(SCORE_PLAYER_1, mScorePlayer1);
        intent.putExtra(SCORE_PLAYER_2, mScorePlayer2);
        intent.putExtra(NAME_PLAYER_1, mPlayer1);
        intent.putExtra(NAME_PLAYER_2, mPlayer2);
        // GameEnd receives the save key string under GAME_MODE, along with the agent level.
        intent.putExtra(GAME_MODE, "STATE_SAVED_1P");

        intent.putExtra(AGENT_LEVEL,mAgent.getLevel());
        startActivity(intent);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {

        // Every tick ends the current run of the clock. If match time is left and it is player 1's
        // turn, the move time ran out, so the turn passes with a time-expired notice.
        mChronometerRunning=false;
        if(mChronometer.isCompletionTime()){
            gameEnd();
        }else {
            changePenaltyVisibility(mTurn,View.INVISIBLE,0);
            if(mTurn==TURN_PLAYER_1){
                changePenaltyVisibility(mTurn,View.VISIBLE,R.string.time_expired);
                changeTurn();
            }else {
                // On the agent's turn, a stop made by the agent is scored. If that opens a penalty
                // the turn stays and the agent moves again a second later; without an agent stop
                // the move time ran out and the turn passes.
                if(mChronometer.agentHasPlayed()){
                    checkTimeAgent();
                    if(mIsPenalty){
                        startAgentMove();
                    }
                }else {
                    changePenaltyVisibility(mTurn, View.VISIBLE,R.string.time_expired);
                    changeTurn();
                }
                // The agent's time is cleared after every tick on its turn, so each move starts
                // from zero.
                mChronometer.resetTimeAgent();
            }
        }
    }

    @Override
    public void onDismissDialogGoal() {
        // Resumes the agent if the goal left it holding the turn.
        mDialogIsOpen = false;
        if(mTurn==TURN_PLAYER_2){
            startAgentMove();
        }
    }
}
