/*
 * Checks that the step service keeps counting today's steps across a restart, when the step
 * counter sensor starts again from a low value. A shadow TYPE_STEP_COUNTER sensor is added. One
 * service instance gets two readings and is destroyed, then a second instance gets two low
 * readings. The stored totals are finally read through Dbutils.
 */
package com.drariro.android.lovewalk.bluetooth.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** 计步服务：重新启动后（如开机后传感器读数从头计）接着今天已有的步数计。 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    /**
     * Sends a cumulative counter value to every registered listener, as the hardware counter does.
     */
    void read(float total) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {total}).build());
    }

    @Test
    public void aRestartGoesOnFromTodaysSteps() {
        shadowOf(sm).addSensor(counter);
        Intent start = new Intent(app, StepService.class);
        ServiceController<StepService> c = Robolectric.buildService(StepService.class, start).create().startCommand(0, 1);
        read(5000); // 第一个读数只作起点
        read(5100);
        c.destroy();

        Robolectric.buildService(StepService.class, start).create();
        read(12);
        read(22);
        Dbutils db = new Dbutils(app);
        // 5000 to 5100 adds 100 steps and 12 to 22 adds 10, so today's total must be 110 in both
        // stores.
        assertEquals(110, db.getSoftStep()[1]);
        assertEquals(110, db.getSpBasicData(Dbutils.getTodayByFormat("yyyy-MM-dd"))[0]);
    }
}
