/*
 * Keeps its elements in ascending compareTo order by inserting each new one at a binary-searched
 * position, and refuses an element that compares equal to one already stored.
 */
package com.evrario.avilinkhd.mode;

public class SortedWindowStructArrayList<T extends IEqual<T>> extends WindowStructArrayList<T> 
{
	@Override
	public boolean add(T object) 
	{
		int insertPos = 0;
		boolean needAdd = true;
        int fromIndex=0;
        int toIndex=this.size();
        // binary search for the insert position; equal items are not added
        while (fromIndex < toIndex) 
        {
            int midIndex=( fromIndex + toIndex ) / 2;
            T item = this.get( midIndex );
            int compareResult = item.compareTo( object );
            if ( compareResult < 0 ) 
            {
                fromIndex = midIndex +1;
            }
            else if ( compareResult > 0 ) 
            {
                toIndex = midIndex;
            }
            else 
            {
            	needAdd =  false;
            	break;
            }
        }
        
        if(needAdd)
        {
        	 
             // When the loop ends without a match, fromIndex is the first slot holding a larger
             // item: adding 3 to [0,2,5] narrows to index 2, giving [0,2,3,5].
             insertPos = fromIndex; 
             super.add(insertPos, object) ;
        }
       
       // True when inserted, false when an equal element already existed.
       return needAdd;
	}
}
