/*
 * Listener contract for step counts with goals, per-step updates, and value passing.
 */
package com.drariro.android.lovewalk.bluetooth.service;

public interface StepListener {
	void setSteps(int step, int goal);

	void onStep(int step, int distance, int kal);

	void passValue();
}
