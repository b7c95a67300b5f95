/*
 * Callback for a component that can reload its current page on request.
 */
package com.evtero.slangit;

interface PageReloader
{
    void reloadPage();
}
