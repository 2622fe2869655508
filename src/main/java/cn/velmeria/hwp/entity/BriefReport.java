/*
 * Serializable holder for a summary health report, with values such as a score in three forms,
 * systolic_value, heart_rate, sleep_time, step_num, body_age and descriptive text. Each field has
 * one getter and one setter and no other logic. Getter and setter names keep the underscores of
 * the fields, so bean-based mappers see property names such as systolic_value and step_num.
 */
package cn.velmeria.hwp.entity;

import java.io.Serializable;

public class BriefReport implements Serializable{

	/**
	 * Fixed at 1, so Java serialization still reads old streams after fields are added, but
	 * changing a field's type breaks reading them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Numeric fields start at zero when never set, so a missing value and a real zero look the
	 * same.
	 */
	private int score;  
    private double systolic_value;  
    private double diastolic_value;  
    private double heart_rate;  
    private double blood_sugar;  
    /**
     * Sleep and deep sleep are separate doubles; nothing here checks that deep sleep does not
     * exceed total sleep.
     */
    private double sleep_time;  
    private double deep_sleep_time;  
    private int step_num;  
    private double temperature;  
    /**
     * The date is kept as text and never parsed here.
     */
    private String stat_dt;  
    /**
     * score, score_value and health_score are stored independently as int, double and String;
     * nothing here converts one into another.
     */
    private double score_value;  
    private double body_age;  
    private String health_score;  
    private double beat_value;  
    /**
     * String fields, like this one, stay null until their setter runs.
     */
    private String same_behavior_desc;  
    private String latest_measured;	// 最后一次测量的项目名称  
    private String health_desc;
	  
    public int getScore() {  
        return score;  
    }  
  
    public void setScore(int score) {  
        this.score = score;  
    }  
  
    public double getSystolic_value() {  
        return systolic_value;  
    }  
  
    public void setSystolic_value(double systolic_value) {  
        this.systolic_value = systolic_value;  
    }  
  
    public double getDiastolic_value() {  
        return diastolic_value;  
    }  
  
    public void setDiastolic_value(double diastolic_value) {  
        this.diastolic_value = diastolic_value;  
    }  
  
    public double getHeart_rate() {  
        return heart_rate;  
    }  
  
    public void setHeart_rate(double heart_rate) {  
        this.heart_rate = heart_rate;  
    }  
  
    public double getBlood_sugar() {  
        return blood_sugar;  
    }  
  
    public void setBlood_sugar(double blood_sugar) {  
        this.blood_sugar = blood_sugar;  
    }  
  
    public double getSleep_time() {  
        return sleep_time;  
    }  
  
    public void setSleep_time(double sleep_time) {  
        this.sleep_time = sleep_time;  
    }  
  
    public double getDeep_sleep_time() {  
        return deep_sleep_time;  
    }  
  
    public void setDeep_sleep_time(double deep_sleep_time) {  
        this.deep_sleep_time = deep_sleep_time;  
    }  
  
    public int getStep_num() {  
        return step_num;  
    }  
  
    public void setStep_num(int step_num) {  
        this.step_num = step_num;  
    }  
  
    public double getTemperature() {  
        return temperature;  
    }  
  
    public void setTemperature(double temperature) {  
        this.temperature = temperature;  
    }  
  
    public String getStat_dt() {  
        return stat_dt;  
    }  
  
    public void setStat_dt(String stat_dt) {  
        this.stat_dt = stat_dt;  
    }  
  
    public double getScore_value() {  
        return score_value;  
    }  
  
    /**
     * Sets only score_value; score and health_score keep their own values.
     */
    public void setScore_value(double score_value) {  
        this.score_value = score_value;  
    }  
  
    public double getBody_age() {  
        return body_age;  
    }  
  
    public void setBody_age(double body_age) {  
        this.body_age = body_age;  
    }  
  
    public String getHealth_score() {  
        return health_score;  
    }  
  
    public void setHealth_score(String health_score) {  
        this.health_score = health_score;  
    }  
  
    public double getBeat_value() {  
        return beat_value;  
    }  
  
    public void setBeat_value(double beat_value) {  
        this.beat_value = beat_value;  
    }  
  
    public String getSame_behavior_desc() {  
        return same_behavior_desc;  
    }  
  
    public void setSame_behavior_desc(String same_behavior_desc) {  
        this.same_behavior_desc = same_behavior_desc;  
    }
  
    public String getLatest_measured() {  
        return latest_measured;  
    }  
  
    public void setLatest_measured(String latest_measured) {  
        this.latest_measured = latest_measured;  
    }  
  
    public String getHealth_desc() {  
        return health_desc;  
    }  
  
    /**
     * Like every setter here, it only assigns, with no range or null check.
     */
    public void setHealth_desc(String health_desc) {  
        this.health_desc = health_desc;  
    }

}
