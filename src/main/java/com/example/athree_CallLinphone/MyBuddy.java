package com.example.athree_CallLinphone;

/**
 * A presence contact, the type that MyAppObserver.notifyBuddyState names. The module adds no
 * buddies, so none is made.
 */
public class MyBuddy {
}
