/*
 * Holds one raw appointment row. Only company_name has a getter; the other fields are read
 * directly within the package.
 */
package com.jalralor.showcase.obj;

/**
 * One row of RenderEngineQuery.getAppointments, read by Gson from CursorToJson's output; the
 * field names are the query's column names.
 */
public class AppointmentFromCursor {

    String start_date;
    String end_date;
    int confirmed;
    String group_key;
    String appointee_key;
    String company_name;
    String booth_no;

    public String getCompany_name() {
        return company_name;
    }
}
