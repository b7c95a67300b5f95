/*
 * Supplies the emoticon that its implementer is currently showing.
 */
package com.evtero.slangit;

import com.evtero.slangit.core.Emoticon;

interface EmoticonProvider
{
	public Emoticon getEmoticon();
}
