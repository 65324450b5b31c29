/*
 * One bookable hour slot, turned from taskNo into a clock time by getTime. update copies every
 * field except isSelected, so the local selection survives a refresh.
 */
package com.obsatec.coach.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReservationTime {
    public String teacherId;
    public int taskType = 3;
    public int taskNo;//上课时间点
    public String schedulingDate;
    public int id;
    public boolean isSelected;

    /**
     * 获取上课时间点
     */
    public String getTime() {
        // Sets today's clock to 05:00 and then adds taskNo - 1 hours: taskNo 1 gives 05:00 and
        // taskNo 4 gives 08:00. taskNo 21 rolls into the next day and formats as 01:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 5);
        cal.set(Calendar.MINUTE, 0);
        cal.add(Calendar.HOUR_OF_DAY, taskNo - 1);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(cal.getTime());
    }

    public void update(ReservationTime time) {
        this.taskNo = time.taskNo;
        this.taskType = time.taskType;
        this.teacherId = time.teacherId;
        this.schedulingDate = time.schedulingDate;
        this.id = time.id;
    }
}
