package hsp.acersale.activity;

import hsp.acersale.R;

/**
 * Registers a sale: Laghv's screen and flow, with the serial sent as sell.
 */
public class SabtForoosh extends Laghv {

    public SabtForoosh() {
        tag = "sell";
        title = R.string.sabtforosh;
        before = R.string.sabtbefore;
    }
}
