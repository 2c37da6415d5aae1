/*
 * Stand-in for Firebase's DatabaseReference, which is not served here. The app only names this
 * type.
 */
package com.google.firebase.database;

/**
 * No members here, unlike Firebase's DatabaseReference.
 */
public class DatabaseReference {
}
