/*
 * Shows an entry screen with three text views that each open another screen: login, registration,
 * or the about screen. Each click starts its target activity without finishing this one, so Back
 * returns here, and then shows a short Toast.
 */
package com.lansario.tutorials.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansario.tutorials.R;

public class StudentPanelActivity extends AppCompatActivity {
    TextView studentLoginView;
    TextView studentRegView;
    TextView studentDemoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_panel);

        // All three ids must exist in activity_student_panel, or the setOnClickListener calls
        // below would dereference null.
        studentLoginView = findViewById(R.id.studentLogin);
        studentRegView = findViewById(R.id.studentReg);
        studentDemoView = findViewById(R.id.studentDemo);
        
        studentLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Toast uses the application context, so it still appears after the new
                // activity has come to the front.
                startActivity(new Intent(StudentPanelActivity.this, LoginActivity.class));
                Toast.makeText(getApplicationContext(), "Student Clicked", Toast.LENGTH_SHORT).show();
            }
        });
        
        studentRegView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StudentPanelActivity.this, RegisterActivity.class));
                Toast.makeText(getApplicationContext(), "Parents Clicked", Toast.LENGTH_SHORT).show();
            }
        });

        studentDemoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StudentPanelActivity.this, AboutUsActivity.class));
                Toast.makeText(getApplicationContext(), "About Clicked", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
