/*
 * Gates the private list behind a PIN kept in SessionManager, where the string "null" marks an
 * unset value. checkFirstTime picks one of three modes from the two stored values. With neither
 * set, the screen takes a new PIN, stores it as the confirmation value and reopens itself. With a
 * confirmation pending, it asks for the same PIN again and, on a match, saves it. Otherwise it
 * checks the entry against the saved PIN. A confirmed or correct PIN opens PlayerPrivateList, and
 * a mismatch shows an error and clears the field.
 */
package com.branovex.onhdplayer.saxvideos.playerfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branovex.onhdplayer.saxvideos.R;
import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.util.PlayerLockEditText;
import com.branovex.onhdplayer.saxvideos.util.PlayerUtilHelper;

public class PlayerPrivateFolder extends AppCompatActivity {
    //UI
    private ImageView mImgBack;
    private TextView mTvSimpleText;
    public PlayerLockEditText mEt_lock;
    //values
    public boolean isFirsTime;
    public boolean isSecondTime;
    /**
     * The saved PIN to check against; it stays the string "null" in the set-up modes.
     */
    public String mPin="null";
    //Object
    public SessionManager mSessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_private_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views and SessionManager must exist before checkFirstTime reads them, so this order is
        // needed.
        bindView();
        bindObject();
        getData();
        checkFirstTime();
        clickOnView();
        listenerForLock();
    }

    private void bindObject(){
        mSessionManager=new SessionManager(this);
    }
    private void getData(){
    }

    private void checkFirstTime(){
        // For example, a stored PIN "1234" with confirmation "null" selects check mode.
        if (mSessionManager.getPinForPrivate().equalsIgnoreCase("null")&&mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")){
            isFirsTime=true;
            mTvSimpleText.setText(R.string.set_your_pin);
        }
        else {
            if (mSessionManager.getPinForPrivateConform().equalsIgnoreCase("null")){
                mPin=mSessionManager.getPinForPrivate();
                mTvSimpleText.setText(R.string.please_enter_pin);
            }
            else{
                isSecondTime=true;
                mTvSimpleText.setText(R.string.conform_pin);
            }

        }
        }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void listenerForLock(){
        try{
            mEt_lock.setOnPinEnteredListener(new PlayerLockEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    if (isFirsTime){
                        isFirsTime=false;
                        mSessionManager.setPinForPrivateConform(pin.toString());
                        openPrivateFolder();
                    }
                    else if (isSecondTime){
                        // A mismatch keeps the pending confirmation, so the user can retry.
                        if (mSessionManager.getPinForPrivateConform().equalsIgnoreCase(pin.toString())){
                            isSecondTime=false;
                            // Clearing the confirmation value means a reopened screen lands in
                            // check mode.
                            mSessionManager.setPinForPrivateConform("null");
                            mSessionManager.setPinForPrivate(pin.toString());
                            // Back from the list, this screen asks for the PIN just set.
                            mPin = pin.toString();
                            PlayerUtilHelper.showToast(PlayerPrivateFolder.this, getString(R.string.pin_is_set));
                            openPrivateList();
                        }
                        else{
                            setError();

                        }
                    }
                    else  {
                        if (!mSessionManager.getPinForPrivate().equalsIgnoreCase("null")){
                            // Here the match is exact, unlike the case-insensitive confirm step.
                            if (pin.toString().equals(mPin)){
                                openPrivateList();
                            }
                            else{
                                setError();
                            }
                        }



                    }

                    }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            PlayerUtilHelper.showToast(this,"Some Error Occurs");
        }
    }

    /**
     * FROM=private tells the list screen where it was opened from; this screen stays on the back
     * stack.
     */
    public void openPrivateList(){
        Intent mIntent=new Intent(this, PlayerPrivateList.class);
        mIntent.putExtra("FROM","private");
        startActivity(mIntent);
    }
    public void openPrivateFolder(){
        Intent mIntent=new Intent(this, PlayerPrivateFolder.class);
        startActivity(mIntent);
        // The new screen confirms the PIN; this one, which has no mode left, goes.
        finish();
    }

    /**
     * Flags the field, shows a snackbar and clears the entry 500 ms later, so the wrong digits
     * stay visible briefly.
     */
    public void setError(){

        mEt_lock.setError(true);
        PlayerUtilHelper.showSnackBar(this, mEt_lock, "WRONG PIN TRY AGAIN");
        mEt_lock.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEt_lock.setText(null);
            }
        }, 500);


    }

    private void clickOnView(){
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving drops a half-set PIN, so the next visit starts set-up again unless a PIN
                // was already saved.
                mSessionManager.setPinForPrivateConform("null");
                onBackPressed();
            }
        });
    }

    private void bindView(){
        mEt_lock= findViewById(R.id.et_private_pin);
        mImgBack= findViewById(R.id.img_back_privateFolder);
        mTvSimpleText=findViewById(R.id.tv_private);


    }



}
