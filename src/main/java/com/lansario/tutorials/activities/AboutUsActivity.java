package com.lansario.tutorials.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen; the panel and the registration form start it. It shows its title from the manifest.
 */
public class AboutUsActivity extends AppCompatActivity {
}
