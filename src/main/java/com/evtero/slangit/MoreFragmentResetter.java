/*
 * Callback for a host that can rebuild its settings screen on request.
 */
package com.evtero.slangit;

interface MoreFragmentResetter
{
    void resetMoreFragment();
}
