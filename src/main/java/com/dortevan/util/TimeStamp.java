package com.dortevan.util;

import java.sql.Timestamp;

public class TimeStamp {
    public java.sql.Timestamp getTimeStampLastHours(){
	
	int millis = 1000;
	int seconds = 60;
	int minutes = 60;
	
	// 1000 × 60 × 60 = 3600000 ms, so the result is exactly one hour before now.
	int hours = millis * seconds * minutes;
        
	java.sql.Timestamp lastHour = new java.sql.Timestamp(System.currentTimeMillis() - hours);
	
	return lastHour;
    }
}
