package com.lansario.tutorials.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen; the panel starts it. It shows its title from the manifest.
 */
public class AboutUsActivity extends AppCompatActivity {
}
