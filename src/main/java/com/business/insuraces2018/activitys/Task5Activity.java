package com.business.insuraces2018.activitys;

/**
 * The fifth timed task, opened by InsuranceTypeActivity's ivTask5. Nothing in the code sets it
 * apart from Task2-4 (those three differ only in their layout), so it is left empty and runs
 * Task4Activity as it is: its layout (activity_task4), ads, countdown of mApp.getTaskSeconds()
 * seconds, status 2 and the return to HomeActivity.
 */
public class Task5Activity extends Task4Activity {
}
