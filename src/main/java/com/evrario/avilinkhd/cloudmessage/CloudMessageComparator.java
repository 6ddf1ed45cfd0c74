/*
 * Orders messages newest first: compare returns 1 when the first message's time is earlier, -1
 * when it is later, and 0 when the times are equal.
 */
package com.evrario.avilinkhd.cloudmessage;

import java.util.Comparator;

public class CloudMessageComparator implements Comparator<CloudMessageStruct>{

	@Override
	public int compare(CloudMessageStruct arg0, CloudMessageStruct arg1) {
		return arg0.getCalendar().getTimeInMillis() < arg1.getCalendar().getTimeInMillis() ? 1 : arg0.getCalendar().getTimeInMillis() > arg1.getCalendar().getTimeInMillis() ? -1 : 0;
	}

}
