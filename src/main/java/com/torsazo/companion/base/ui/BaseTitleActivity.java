package com.torsazo.companion.base.ui;

/**
 * A screen whose title (setTitle) shows in the action bar with an up button.
 */
public class BaseTitleActivity extends BaseActivity {
}
