/*
 * Turns passenger demand percentages and a seat limit into per-class seat counts, and checks,
 * stores and restores those inputs for the seat calculator screens. validate parses the input
 * fields into four instance fields, where -1 means not read; calculate and save each call it first
 * and then use what it filled in. calculate counts a business seat as two economy seats and a
 * first seat as four, shares the seat limit out by demand, and writes labelled counts into the
 * result views. Charter mode leaves out first class and rescales economy and business demand to
 * total 100.
 */
package com.galravo.am2tools;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import static java.math.RoundingMode.HALF_UP;

public class SeatConfigurationUtil {
    /**
     * -1 marks a value not yet parsed; validInput and validSeats reject it, so a field still at -1
     * fails validation. fDemand is never parsed in charter mode.
     */
    private int eDemand = -1;
    private int bDemand = -1;
    private int fDemand = -1;
    private int mSeats = -1;

    // Main function of class, validates and divides seats into classes
    public boolean calculate(View v, Boolean charter) {
        if (!validate(v, charter)) {
            return false;
        }

        // After a successful validate, only fDemand can still be -1, which happens in charter
        // mode; setting it to 0 keeps the sentinel out of the arithmetic below.
        if (eDemand == -1) {
            eDemand = 0;
        }
        if (bDemand == -1) {
            bDemand = 0;
        }
        if (fDemand == -1) {
            fDemand = 0;
        }

        BigDecimal captureE = new BigDecimal(eDemand);
        BigDecimal captureB = new BigDecimal(bDemand);
        BigDecimal captureF = new BigDecimal(fDemand);

        if (charter) {
            /* Rescale economy and business demand so that they add up to 100
            Scale = 20 will mean enough precision in decimal places
             */
            if (captureE.add(captureB).signum() == 0) {
                // Zero total demand would make the rescaling divide by zero, so the calculation
                // reports failure instead.
                return false;
            }
            // Example: economy 30 and business 20 give a moderator of 100 / 50 = 2, so the demands
            // become 60 and 40. The dividend's scale of 20 sets the quotient's scale, so uneven
            // ratios such as 100 / 30 keep twenty decimals.
            BigDecimal moderator = (new BigDecimal("100")).setScale(20).divide(captureE.add(captureB), HALF_UP);
            captureE = (moderator.multiply(new BigDecimal(eDemand)));
            captureB = (moderator.multiply(new BigDecimal(bDemand)));
        }

        // Example: 300 seats with demands 70, 20 and 10 give a divider of 70 + 40 + 40 = 150,
        // hence 140, 40 and 20 seats, whose weighted total is 140 + 80 + 80 = 300.
        BigDecimal divider = captureE.multiply(new BigDecimal(1)).add(captureB.multiply(new BigDecimal(2))).add(captureF.multiply(new BigDecimal(4)));
        BigDecimal totalSeats = new BigDecimal(mSeats);
        // divide keeps the dividend's scale. Outside charter mode that scale is 0, so the division
        // itself rounds to a whole seat; in charter mode decimals remain until setScale rounds
        // half up. Each class is rounded on its own, so the weighted total can differ slightly
        // from the seat limit.
        BigDecimal eSeats = totalSeats.multiply(captureE).divide(divider, HALF_UP).setScale(0, HALF_UP);
        BigDecimal bSeats = totalSeats.multiply(captureB).divide(divider, HALF_UP).setScale(0, HALF_UP);
        BigDecimal fSeats = totalSeats.multiply(captureF).divide(divider, HALF_UP).setScale(0, HALF_UP);

        TextView economySeats = v.findViewById(R.id.economySeats);
        // The label, colon and space prefix written here is what the result page's copy button
        // strips off to recover the number.
        economySeats.setText(v.getResources().getString(R.string.economy).concat(": ").concat(eSeats.toPlainString()));
        TextView businessSeats = v.findViewById(R.id.businessSeats);
        businessSeats.setText(v.getResources().getString(R.string.business).concat(": ").concat(bSeats.toPlainString()));
        if (!charter) {
            TextView firstSeats = v.findViewById(R.id.firstSeats);
            firstSeats.setText(v.getResources().getString(R.string.first).concat(": ").concat(fSeats.toPlainString()));
        }

        return true;
    }

    // Checks if all required inputs are non-empty and valid
    public boolean validate(View v, Boolean charter) {
        // Starts false, so a null Editable in any required field leaves the method reporting
        // invalid input.
        boolean successFlag = false;

        final EditText economyDemandInput = v.findViewById(R.id.economyDemandInput);
        Editable economySeats = economyDemandInput.getText();
        final EditText businessDemandInput = v.findViewById(R.id.businessDemandInput);
        Editable businessSeats = businessDemandInput.getText();
        final EditText maxEconSeatsInput = v.findViewById(R.id.maxEconSeatsInput);
        Editable maxSeats = maxEconSeatsInput.getText();
        if (!charter) {
            final EditText firstDemandInput = v.findViewById(R.id.firstDemandInput);
            Editable firstSeats = firstDemandInput.getText();
            if (economySeats != null && businessSeats != null && firstSeats != null && maxSeats != null) {
                Integer current = 0;

                // An empty or non-numeric field throws and returns false at once; fields parsed
                // before the failing one keep their new values.
                try {
                    eDemand = Integer.valueOf(economySeats.toString());
                    bDemand = Integer.valueOf(businessSeats.toString());
                    fDemand = Integer.valueOf(firstSeats.toString());
                    mSeats = Integer.valueOf(maxSeats.toString());
                    current = eDemand + bDemand + fDemand;

                } catch (Exception e) {
                    return successFlag;
                }

                // Outside charter mode, each demand must be at most 100 and the three must sum to
                // exactly 100; for example 70/20/10 passes and 70/20/5 fails.
                successFlag = (validInput(eDemand, charter)
                        && validInput(bDemand, charter)
                        && validInput(fDemand, charter)
                        && validSeats(mSeats))
                        && current == 100;

            }
        } else {
            if (economySeats != null && businessSeats != null && maxSeats != null) {

                try {
                    eDemand = Integer.valueOf(economySeats.toString());
                    bDemand = Integer.valueOf(businessSeats.toString());
                    mSeats = Integer.valueOf(maxSeats.toString());

                } catch (Exception e) {
                    return successFlag;
                }

                // Charter demands have no cap and no sum rule, because calculate rescales economy
                // and business to 100 itself.
                successFlag = (validInput(eDemand, charter)
                        && validInput(bDemand, charter)
                        && validSeats(mSeats));

            }
        }

        return successFlag;
    }

    public boolean validateSave(View v, Boolean charter) {
        // Behaves exactly like validate, including filling the demand fields.
        return validate(v, charter);
    }

    // Callback for save button
    public void save(DialogInterface dialog, View v, EditText input, Boolean charter) {
        if (validate(v.getRootView(), charter)) {
            String titleString;
            Editable configTitle = input.getText();
            if (configTitle != null) {
                titleString = configTitle.toString();
            } else {
                titleString = "Untitled";
            }
            // A name that is empty or made only of spaces, such as "   ", is stored as "Untitled".
            if (titleString == null || titleString.replaceAll(" ", "").isEmpty()) {
                titleString = "Untitled";
            }
            // All required inputs valid, insert in db and finish saving
            Database db = new Database(v.getContext());
            Config c = new Config();
            c.setTitle(titleString);
            c.seteDemand(eDemand);
            c.setbDemand(bDemand);
            // In charter mode the first-class demand is stored as 0, because that field is never
            // parsed there and may still hold -1 or an earlier value.
            c.setfDemand(charter ? 0 : fDemand);
            c.setmSeats(mSeats);
            db.addConfig(c);

            // Close the popup
            dialog.dismiss();
        }

    }

    // Populate input fields with data from a saved config
    public void populateData(Config config, View v, Boolean charter) {
        // Inputs are looked up from the window's root view, and numbers are written as plain
        // decimal text so a later validate can parse them back.
        View rootView = v.getRootView();
        EditText economyDemandInput = rootView.findViewById(R.id.economyDemandInput);
        economyDemandInput.setText("" + config.geteDemand(), TextView.BufferType.EDITABLE);
        EditText businessDemandInput = rootView.findViewById(R.id.businessDemandInput);
        businessDemandInput.setText("" + config.getbDemand(), TextView.BufferType.EDITABLE);
        if (!charter) {
            EditText firstDemandInput = rootView.findViewById(R.id.firstDemandInput);
            firstDemandInput.setText("" + config.getfDemand(), TextView.BufferType.EDITABLE);
        }
        EditText maxSeatsInput = rootView.findViewById(R.id.maxEconSeatsInput);
        maxSeatsInput.setText("" + config.getmSeats(), TextView.BufferType.EDITABLE);
    }

    // Utility functions
    private boolean validInput(int input, Boolean charter) {
        // Outside charter mode, a demand cannot be more than 100
        return input != -1 && (charter || input <= 100);
    }

    /**
     * Only the -1 sentinel is rejected, so a seat limit of 0 passes and calculate then gives zero
     * seats in every class.
     */
    private boolean validSeats(int input) {
        return input != -1;
    }

}
