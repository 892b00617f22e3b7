/*
 * Declares an empty plain class with no members or behaviour.
 */
package com.example.android.ui;

public class ErrorPageActivity {
}
