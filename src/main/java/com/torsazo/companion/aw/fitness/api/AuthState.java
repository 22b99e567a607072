package com.torsazo.companion.aw.fitness.api;

import com.torsazo.companion.health.thirdparty.googlefit.api.CheckStateResponseBean;

/**
 * The health server's answer which fitness services an account has linked, under the name the
 * fitness screens use; its form is CheckStateResponseBean's.
 */
public class AuthState extends CheckStateResponseBean {
}
