package no.welraria.common.util;

/**
 * A character buffer that is backed by a char[] which is not null-terminated.
 */
public class CharArr {
	/**
	 * Chars are accessible "byreference", so it is the same array instance
	 * which should be accessible everywhere.
	 */
	private char[] mChars;
	/** The current number of chars in use. */
	private int mSp;
	private int mGrowthSize ;
	private static final int START = 64 ;
	
	/** Convenience constructor. */
	public CharArr( char[] aChars ){
		this( aChars, aChars.length );
	}

	/**
	 * Convenience constructor to wrap array. It is inntentional that changes to
	 * the wrapped array affect the returned char sequence.
	 */
	public CharArr( char[] aChars, int aNoChar ){
		// The array is shared, not copied, and aNoChar is taken as the length without a check
		// against the array size.
		mChars = aChars;
		mSp = aNoChar;
	}

	/**
	 * Convenience constructor, using a copy or arr[]
	 */
	public CharArr( char[] aChars, int start, int aNoChar ){
		// copy arr into a new char[], 
		mChars = new char[aNoChar];
		System.arraycopy(aChars, start, mChars, 0, aNoChar);
		// no zero-terminate in the CharArr though.
		mSp = aNoChar ; 
	}

	/** cons of a new buffer of some suggested size. */
	public CharArr( int aLength ){
		mChars = new char[ aLength ];
		mSp = 0 ; // nothing added yet
		mGrowthSize = aLength/4 ;
	}

	/**
	 * Convenience method to create a constructor over an immutable String.
	 */
	public CharArr( String aString ){
		mChars = aString.toCharArray();
		mSp = mChars.length ;
	}

	/**
	 * Convenience method to create a constructor over a single char.
	 */
	public CharArr( char ch ){
		this();
		add(ch);
	}

	
	/**
	 * Convenience constructor, using a copy of the chars of the argument.
	 */
	public CharArr( StringBuffer aBuffer ){
		int len = aBuffer.length();
		mChars = new char[len];
		aBuffer.getChars( 0, len, mChars, 0 );
		// no zero-terminate in the CharArr though.
		mSp = len ; 
	}

	/**
	 * Cons of new, empty charArr.
	 */

	public CharArr(){
		this( START );
	}

	/**
	 * Add a simple char at the end of the buffer, growing the backing array
	 * when it is full.
	 */
	public void add(char aChar) {
		// Grow the array if necessary. Still slow but used in special cases.
		if (mSp >= mChars.length) {
			// The +1 makes growth happen even when the backing array has length 0. Constructors
			// other than the sized one leave mGrowthSize at 0.
			if (mGrowthSize <= 0)
				mGrowthSize = mChars.length / 4 + 1;
			char tmpArray[] = new char[mChars.length + mGrowthSize];
			System.arraycopy(mChars, 0, tmpArray, 0, mChars.length);
			mChars = tmpArray;
			// Doubling the step gives, from the default 64 chars, capacities 80, 112, 176 and so
			// on.
			mGrowthSize *= 2 ;
		}
		mChars[mSp++] = aChar;
	}
	
	/**
	 * Empty the buffer but do not resize it
	 */
	public void reset() {
		// Old chars stay in the array and remain visible through getChars and charAt.
		mSp = 0;
	}

	/**
	 * For formatting and debugging, make a string out of the charArr.
	 */
	@Override
	public String toString(){
		return new String( mChars, 0, mSp );
	}
	
    /**
     * Returns the length of this character sequence.  The length is the number
     * of 16-bit <code>char</code>s in the sequence.
     *
     * @return  the number of <code>char</code>s in this sequence
     */
    public int length(){
    	return mSp;
    }

    /** Returns the char at the given index of the backing array. */
    public char charAt(int index){
    	// The index is checked only against the backing array, not against length(), so positions
    	// past length() return leftover chars.
    	return mChars[index];
    }

    /**
     * Returns a new character sequence, with a copy of the chars of this
     * sequence from start to end.
     *
     * @param   start   the begin index, inclusive.
     * @param   end     the end index, exclusive.
     *
     * @return  the specified subsequence
     *
     * @throws  IndexOutOfBoundsException
     *          if <tt>start</tt> or <tt>end</tt> are <tt>negative</tt>,
     *          if <tt>end</tt> is greater than <tt>length()</tt>,
     *          or if <tt>start</tt> is greater than <tt>end</tt>
     */
    public CharArr subSequence(int start, int end){
    	if( start<0 || end < 0  || end > length() || start > end )
    		throw new IndexOutOfBoundsException("Start: "+start+" end: "+end);
    	char[] subArr = new char[end-start];
    	System.arraycopy( mChars, start, subArr, 0, end-start );
    	// The subsequence is copied, so later changes to this buffer do not affect it.
    	return new CharArr( subArr );
    }

    /**
     * Returns the index of the first occurrence of the specified character,
     * or -1 if it does not occur.
     */
    public int indexOf(char ch) {
        return indexOf(0, ch);
    }

    /**
     * Returns the index of the first occurrence of the specified character,
     * starting the search at the specified index.
     * <p>
     * If the start index is greater than the length, <code>-1</code> is
     * returned.
     * 
     * @param off
     *            the index to start the search from.
     * @param aChar
     *            a character.
     * @return the index of the first occurrence of the character that is
     *         greater than or equal to <code>off</code>, or <code>-1</code>
     *         if the character does not occur.
     */
    public int indexOf(int off, char aChar) {
        for (int i = off; i < mSp; i++) {
            if (mChars[i] == aChar) {
                return i;
            }
        }
        return -1; // not found
    }

    /**
     * end is exclusive and bounded only by the array size, not by length().
     */
    protected int indexOf(int start, int end, char ch) {
        for (int i = start; i < end; i++)
            if (mChars[i] == ch)
                return i;
        return -1;
    }

    /** Needed to quickly check on any chars. */
    public char[] getChars(){
    	// This returns the backing array, which may be longer than length(). add replaces it when
    	// growing, so a held reference stops seeing later chars.
    	return mChars;
    }

}
