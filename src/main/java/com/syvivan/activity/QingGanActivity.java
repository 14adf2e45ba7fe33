/*
 * Inherits all behaviour from ShangPinActivity; declares no members of its own.
 */
package com.syvivan.activity;

public class QingGanActivity extends ShangPinActivity {
}
