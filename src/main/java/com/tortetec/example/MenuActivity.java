package com.tortetec.example;

/**
 * The INNOVV camera's settings screen, which the home screen's Setting button opens: the
 * camera settings screen that DyMenuActivity holds.
 */
public class MenuActivity extends DyMenuActivity {
}
