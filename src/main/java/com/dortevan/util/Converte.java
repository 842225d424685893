/*
 * Converts between Date and text, either with a caller-given SimpleDateFormat pattern or by
 * splitting a year-month-day string on '-'.
 */
package com.dortevan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Converte
{

    public Converte()
    {
    }

    public Date StringToDate(String date, String mascara) throws ParseException
    {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat formatData = new SimpleDateFormat(mascara);
        return formatData.parse(date);
    }

    public String DateToString(Date adt_valor, String mascara)
    {
        SimpleDateFormat formatData = new SimpleDateFormat(mascara);
        return formatData.format(adt_valor);
    }

    public Date converterDate(String date) throws Exception
    {
        String[] dateParser = date.split("-");
        int year = Integer.parseInt(dateParser[0]);
        int month = Integer.parseInt(dateParser[1]);
        int day = Integer.parseInt(dateParser[2]);

        Calendar cal = Calendar.getInstance();
        // Calendar months count from zero, so month 3 becomes index 2; the time of day stays that
        // of the current moment.
        cal.set(year, month - 1, day);

        return cal.getTime();
    }
}
