/*
 * Returns a timestamp one hour before now by subtracting 1000 × 60 × 60 = 3,600,000 ms.
 */
package com.dortevan.util;

import java.sql.Timestamp;

public class TimeStamp {
    public Timestamp getTimeStampLastHours(){
	
	int millis = 1000;
	int seconds = 60;
	int minutes = 60;
	
	int hours = millis * seconds * minutes;
        
	return new Timestamp(System.currentTimeMillis() - hours);
    }
}
