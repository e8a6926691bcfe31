/*
 * Activity that adds nothing to GameActivity; all of its behaviour comes from there.
 */
package com.dratavia.ACG;

import org.velritor.lime.GameActivity;

public class MainActivity extends GameActivity {

}
