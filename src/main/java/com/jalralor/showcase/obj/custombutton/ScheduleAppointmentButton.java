/*
 * The state is fixed at construction and picks the title: 20 gives "Appointment", while 10, 30 or
 * any other value gives "Schedule". There is no setter, so a state change needs a new button.
 */
package com.jalralor.showcase.obj.custombutton;

import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * The appointment button of an exhibitor (709). State 10: the appointment check is running;
 * 20: the user has an appointment with the exhibitor; 30: the user can request one.
 */
public class ScheduleAppointmentButton extends DetailButton {

    private int buttonState;

    public ScheduleAppointmentButton(int buttonState) {
        super(709, buttonState == 20 ? "Appointment" : "Schedule", 0);
        this.buttonState = buttonState;
    }

    public int getButtonState() {
        return buttonState;
    }
}
