/*
 * Turns five numeric inputs into per-class ticket prices and per-class income and writes them into
 * six TextViews of the same view. calculate reads and parses every field first and returns false
 * without touching any output if a field is null, unparsable or equal to -1. On success it writes
 * all six results and returns true.
 */
package com.galravo.am2tools;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Utility class used for performing ticket calculator calculations
 */
public class TicketCalculatorUtil {

    public boolean calculate(View view) {
        //Textual representations of the input data
        EditText eSeatView = view.findViewById(R.id.economySeatInput);
        Editable eSeatEditable = eSeatView.getText();
        EditText bSeatView = view.findViewById(R.id.businessSeatInput);
        Editable bSeatEditable = bSeatView.getText();
        EditText fSeatView = view.findViewById(R.id.firstSeatInput);
        Editable fSeatEditable = fSeatView.getText();
        EditText routeDistanceView = view.findViewById(R.id.routeDistanceInput);
        Editable routeDistanceEditable = routeDistanceView.getText();
        EditText ticketDeviationView = view.findViewById(R.id.ticketDeviationInput);
        Editable ticketDeviationEditable = ticketDeviationView.getText();

        //If any of the editables is null, return false
        if (eSeatEditable == null
                || bSeatEditable == null
                || fSeatEditable == null
                || routeDistanceEditable == null
                || ticketDeviationEditable == null) {
            return false;
        }

        //Numerical representations of the input data
        int eSeats;
        int bSeats;
        int fSeats;
        int rDistance;
        int tDeviation;

        //Try parsing data. If one operation failed, give up and return false
        try{
            // Integer.valueOf throws NumberFormatException for empty text, non-digit text or
            // values outside the int range, so each of those cases ends in false.
            eSeats = Integer.valueOf(eSeatEditable.toString());
            bSeats = Integer.valueOf(bSeatEditable.toString());
            fSeats = Integer.valueOf(fSeatEditable.toString());
            rDistance = Integer.valueOf(routeDistanceEditable.toString());
            tDeviation = Integer.valueOf(ticketDeviationEditable.toString());
        } catch (Exception ex) {
            return false;
        }

        //If one value was invalid, return false
        if (!(validInput(eSeats) && validInput(bSeats) && validInput(fSeats) && validInput(rDistance) && validInput(tDeviation))) {
            return false;
        }

        //Calculate ticket prices
        BigDecimal deviation = new BigDecimal(tDeviation).add(new BigDecimal(100)).setScale(2).divide(new BigDecimal(100), RoundingMode.HALF_UP);
        BigDecimal distance = new BigDecimal(rDistance);
        // Economy is 65% of the distance times the multiplier, rounded half up to whole dollars;
        // distance 1000 with multiplier 1.10 gives 715.
        BigDecimal eTicket = distance.multiply(new BigDecimal(0.65)).multiply(deviation).setScale(0, RoundingMode.HALF_UP);
        // Business is the distance times the multiplier: 1000 × 1.10 = 1100.
        BigDecimal bTicket = distance.multiply(deviation).setScale(0, RoundingMode.HALF_UP);
        // First class is 1.5 times the distance: 1000 × 1.5 × 1.10 = 1650.
        BigDecimal fTicket = distance.multiply(new BigDecimal(1.5)).multiply(deviation).setScale(0, RoundingMode.HALF_UP);

        //Calculate total income
        BigDecimal eIncome = eTicket.multiply(new BigDecimal(eSeats)).setScale(0, RoundingMode.HALF_UP);
        BigDecimal bIncome = bTicket.multiply(new BigDecimal(bSeats)).setScale(0, RoundingMode.HALF_UP);
        BigDecimal fIncome = fTicket.multiply(new BigDecimal(fSeats)).setScale(0, RoundingMode.HALF_UP);

        //Update fields with new data
        TextView eTicketView = view.findViewById(R.id.economyTicket);
        // Each line is the localized class label, then ": $" and the amount; toPlainString keeps
        // large amounts out of exponent notation.
        eTicketView.setText((view.getResources().getString(R.string.economy)).concat(": $").concat(eTicket.toPlainString()));

        TextView bTicketView = view.findViewById(R.id.businessTicket);
        bTicketView.setText((view.getResources().getString(R.string.business)).concat(": $").concat(bTicket.toPlainString()));

        TextView fTicketView = view.findViewById(R.id.firstTicket);
        fTicketView.setText((view.getResources().getString(R.string.first)).concat(": $").concat(fTicket.toPlainString()));

        TextView eIncomeView = view.findViewById(R.id.economyIncome);
        // All three income lines use the same total label, so only the view they land in tells the
        // classes apart.
        eIncomeView.setText((view.getResources().getString(R.string.total).concat(": $")).concat(eIncome.toPlainString()));

        TextView bIncomeView = view.findViewById(R.id.businessIncome);
        bIncomeView.setText((view.getResources().getString(R.string.total).concat(": $")).concat(bIncome.toPlainString()));

        TextView fIncomeView = view.findViewById(R.id.firstIncome);
        fIncomeView.setText((view.getResources().getString(R.string.total).concat(": $")).concat(fIncome.toPlainString()));

        return true;
    }

    private boolean validInput(int data) {

        if (data == -1)
            return false;

        return true;
    }

}
