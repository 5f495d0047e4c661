package com.melvitec.chronball;

import android.support.v4.app.FragmentActivity;

/**
 * Entry of the online play. No button of the title screen opens it yet.
 */
public class Login extends FragmentActivity {
}
