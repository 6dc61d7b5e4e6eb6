/*
 * Activity with no layout, fields or behaviour of its own.
 */
package com.fennera.scanner.activity;

import androidx.appcompat.app.AppCompatActivity;

public class PolygonCropActivity extends AppCompatActivity {
}
