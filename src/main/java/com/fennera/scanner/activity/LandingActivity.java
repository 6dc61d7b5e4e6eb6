/*
 * Declares an empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.fennera.scanner.activity;

import androidx.appcompat.app.AppCompatActivity;

public class LandingActivity extends AppCompatActivity {
}
