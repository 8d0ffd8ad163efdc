/*
 * Holds fixed lookup data and no methods: int arrays named styleableN, and int constants named
 * styleableNIndexM whose value M is a position inside array styleableN. A caller reads one element
 * by pairing the two, so styleable26[styleable26Index9] yields 2130968805. No code in the class
 * computes or writes anything after class initialisation. The rules are positional: each index
 * constant is smaller than the length of its array, and it must keep pointing at the same element
 * whenever an array's contents are edited.
 */
package app.resources;

// Styleable attribute id arrays, each with the indices of its attributes.
public final class ResourceIds {
	/**
	 * The index constants are interleaved across arrays, not grouped, so the constants for one
	 * array, such as styleable26, are scattered through this list; search by prefix to find all of
	 * them. Here styleable26Index9 selects styleable26[9], the tenth element. That element is
	 * 2130968805, which follows seven small values at positions 0 to 6 and 2130968800 and
	 * 2130968801 at positions 7 and 8.
	 */
	public static final int styleable26Index9 = 9;
	/**
	 * styleable31Index3 reads 2130968927, the value after the run 2130968854 to 2130968856 at
	 * positions 0 to 2. Constants Index0 through Index22 name every one of styleable31's 23
	 * positions.
	 */
	public static final int styleable31Index3 = 3;
	/**
	 * styleable46Index15 reads 2130969661, the second-to-last of styleable46's 17 entries. Index16
	 * (2130969944) is the array's last valid position, and any index of 17 or more would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int styleable46Index15 = 15;
	/**
	 * Each of these is a static final int set from a literal, so it is a compile-time constant and
	 * Java inlines its value into every class that uses it. If a value here changes and those
	 * classes are not recompiled, they keep the old number.
	 */
	public static final int styleable71Index16 = 16;
	/**
	 * styleable83 has five entries, and Index0 to Index4 name all of them. Index3 reads position
	 * 3, which is 2130969728, after 2130969331, 2130969333 and 2130969441.
	 */
	public static final int styleable83Index3 = 3;
	/**
	 * styleable122Index9 reads 2130969761. styleable122 skips some numbers, so position and value
	 * do not advance together. Position 11 holds 2130969763, but position 12 holds 2130969766, not
	 * 2130969764.
	 */
	public static final int styleable122Index9 = 9;
	/**
	 * styleable125Index18 reads 2130968943, the first value after the run 2130968746 to 2130968756
	 * that fills positions 7 to 17.
	 */
	public static final int styleable125Index18 = 18;
	public static final int styleable26Index10 = 10;
	public static final int styleable31Index4 = 4;
	public static final int styleable46Index16 = 16;
	/**
	 * For styleable71 the constants jump from Index16 to Index19. Positions 17 and 18, which hold
	 * 2130969630 and 2130969633, have no named constant, and Index19 reads 2130969719.
	 */
	public static final int styleable71Index19 = 19;
	public static final int styleable83Index4 = 4;
	public static final int styleable122Index10 = 10;
	public static final int styleable125Index19 = 19;
	public static final int styleable26Index11 = 11;
	public static final int styleable31Index5 = 5;
	/**
	 * styleable71Index20 is the last valid position of the 21-entry styleable71 and reads
	 * 2130969720.
	 */
	public static final int styleable71Index20 = 20;
	/**
	 * styleable102 holds the single value 2130969366, so Index0 is its only valid position. The
	 * same value also sits at position 1 of styleable30, so an index is only meaningful together
	 * with the array it was named for.
	 */
	public static final int styleable102Index0 = 0;
	public static final int styleable122Index11 = 11;
	public static final int styleable125Index20 = 20;
	public static final int styleable26Index12 = 12;
	public static final int styleable31Index6 = 6;
	/**
	 * styleable47 holds only 2130968725. That value is also the first element of styleable45, so
	 * styleable47Index0 and styleable45Index0 both equal 0 and read the same number, but from
	 * different arrays.
	 */
	public static final int styleable47Index0 = 0;
	public static final int styleable122Index12 = 12;
	public static final int styleable125Index21 = 21;
	/**
	 * Constants styleable19Index0 through Index11 cover all 12 entries of styleable19. Index0
	 * reads 2130968702.
	 */
	public static final int styleable19Index0 = 0;
	public static final int styleable26Index13 = 13;
	public static final int styleable31Index7 = 7;
	/**
	 * styleable72Index1 reads 2130969618. In styleable27 that same value is at position 4
	 * (styleable27Index4), so the same number sits at different positions depending on the array.
	 */
	public static final int styleable72Index0 = 0;
	public static final int styleable122Index13 = 13;
	public static final int styleable125Index22 = 22;
	public static final int styleable19Index1 = 1;
	public static final int styleable26Index14 = 14;
	public static final int styleable31Index8 = 8;
	/**
	 * styleable48 holds two values, 2130969213 and 2130969309, and Index0 and Index1 name both.
	 */
	public static final int styleable48Index0 = 0;
	public static final int styleable72Index1 = 1;
	public static final int styleable122Index14 = 14;
	public static final int styleable125Index23 = 23;
	public static final int styleable19Index2 = 2;
	public static final int styleable26Index15 = 15;
	public static final int styleable31Index9 = 9;
	public static final int styleable48Index1 = 1;
	public static final int styleable72Index2 = 2;
	public static final int styleable122Index15 = 15;
	public static final int styleable125Index24 = 24;
	public static final int styleable19Index3 = 3;
	public static final int styleable26Index16 = 16;
	public static final int styleable31Index10 = 10;
	/**
	 * styleable106 has one element, 2130969187, so 0 is its only valid index.
	 */
	public static final int styleable106Index0 = 0;
	public static final int styleable122Index16 = 16;
	public static final int styleable125Index25 = 25;
	public static final int styleable19Index4 = 4;
	public static final int styleable26Index17 = 17;
	public static final int styleable31Index11 = 11;
	/**
	 * For styleable73 the named positions start at Index1. Position 0 (16843277) and position 5
	 * (2130969448) have no constant, so Index1 reads 2130968962.
	 */
	public static final int styleable73Index1 = 1;
	public static final int styleable122Index17 = 17;
	public static final int styleable125Index26 = 26;
	public static final int styleable19Index5 = 5;
	public static final int styleable26Index18 = 18;
	public static final int styleable31Index12 = 12;
	public static final int styleable73Index2 = 2;
	/**
	 * styleable107 is a one-element array holding 2130968732. Index0 is the only position it can
	 * take.
	 */
	public static final int styleable107Index0 = 0;
	public static final int styleable122Index18 = 18;
	public static final int styleable125Index27 = 27;
	public static final int styleable19Index6 = 6;
	public static final int styleable26Index19 = 19;
	public static final int styleable31Index13 = 13;
	/**
	 * styleable51 holds two small values followed by one large one. Index0 reads 16843017, Index1
	 * reads 16843264, and Index2 reads 2130969125.
	 */
	public static final int styleable51Index0 = 0;
	public static final int styleable73Index3 = 3;
	public static final int styleable122Index19 = 19;
	public static final int styleable125Index28 = 28;
	public static final int styleable19Index7 = 7;
	public static final int styleable26Index20 = 20;
	public static final int styleable31Index14 = 14;
	public static final int styleable51Index1 = 1;
	public static final int styleable73Index4 = 4;
	public static final int styleable122Index20 = 20;
	public static final int styleable125Index29 = 29;
	public static final int styleable19Index8 = 8;
	public static final int styleable26Index21 = 21;
	public static final int styleable31Index15 = 15;
	public static final int styleable51Index2 = 2;
	/**
	 * styleable73Index6 comes after Index4 with no Index5 between them. It reads position 6, which
	 * is 2130969574.
	 */
	public static final int styleable73Index6 = 6;
	/**
	 * styleable109 is two ascending runs, 2130968932 to 2130968936 and 2130968938 to 2130968942,
	 * with 2130968937 absent. Index4 therefore reads 2130968936, but Index5 reads 2130968938, not
	 * 2130968937.
	 */
	public static final int styleable109Index0 = 0;
	public static final int styleable122Index21 = 21;
	public static final int styleable125Index30 = 30;
	public static final int styleable19Index9 = 9;
	public static final int styleable26Index22 = 22;
	public static final int styleable31Index16 = 16;
	public static final int styleable73Index7 = 7;
	public static final int styleable109Index1 = 1;
	public static final int styleable122Index22 = 22;
	public static final int styleable125Index31 = 31;
	public static final int styleable19Index10 = 10;
	public static final int styleable26Index23 = 23;
	public static final int styleable31Index17 = 17;
	public static final int styleable73Index8 = 8;
	public static final int styleable109Index2 = 2;
	public static final int styleable122Index23 = 23;
	public static final int styleable125Index32 = 32;
	public static final int styleable19Index11 = 11;
	public static final int styleable26Index24 = 24;
	public static final int styleable31Index18 = 18;
	public static final int styleable73Index9 = 9;
	/**
	 * styleable96 has 35 entries. Constants run from Index0 to Index27 and from Index30 to
	 * Index34. Index0 reads 16842931, the same value that is the only element of styleable2.
	 */
	public static final int styleable96Index0 = 0;
	public static final int styleable109Index3 = 3;
	public static final int styleable122Index24 = 24;
	public static final int styleable125Index33 = 33;
	public static final int styleable26Index25 = 25;
	public static final int styleable31Index19 = 19;
	public static final int styleable96Index1 = 1;
	public static final int styleable109Index4 = 4;
	public static final int styleable122Index25 = 25;
	public static final int styleable125Index34 = 34;
	public static final int styleable26Index26 = 26;
	public static final int styleable31Index20 = 20;
	/**
	 * The first four values of styleable74, 16843191 to 16843194, also sit at positions 1 to 4 of
	 * styleable71. So styleable74Index0 and styleable71Index1 read the same number even though the
	 * index values differ by one.
	 */
	public static final int styleable74Index0 = 0;
	public static final int styleable96Index2 = 2;
	public static final int styleable109Index5 = 5;
	public static final int styleable125Index35 = 35;
	public static final int styleable26Index27 = 27;
	public static final int styleable31Index21 = 21;
	public static final int styleable74Index1 = 1;
	public static final int styleable96Index3 = 3;
	public static final int styleable109Index6 = 6;
	/**
	 * styleable123 has 16 entries. Its constants cover Index0 to Index10, Index12 and Index14, so
	 * positions 11, 13 and 15 are unnamed.
	 */
	public static final int styleable123Index0 = 0;
	public static final int styleable125Index36 = 36;
	public static final int styleable26Index28 = 28;
	public static final int styleable31Index22 = 22;
	public static final int styleable74Index2 = 2;
	public static final int styleable96Index4 = 4;
	public static final int styleable109Index7 = 7;
	public static final int styleable123Index1 = 1;
	public static final int styleable125Index37 = 37;
	/**
	 * styleable23 has 22 entries with constants Index0 to Index20. Position 21, which holds
	 * 2130969633, has no constant.
	 */
	public static final int styleable23Index0 = 0;
	public static final int styleable26Index29 = 29;
	public static final int styleable74Index3 = 3;
	public static final int styleable96Index5 = 5;
	public static final int styleable109Index8 = 8;
	public static final int styleable123Index2 = 2;
	public static final int styleable125Index38 = 38;
	public static final int styleable23Index1 = 1;
	public static final int styleable26Index30 = 30;
	/**
	 * styleable32 holds 2130969239 and 2130969240, and Index0 and Index1 name both positions.
	 */
	public static final int styleable32Index0 = 0;
	public static final int styleable74Index4 = 4;
	public static final int styleable96Index6 = 6;
	public static final int styleable109Index9 = 9;
	public static final int styleable123Index3 = 3;
	public static final int styleable125Index39 = 39;
	public static final int styleable23Index2 = 2;
	public static final int styleable26Index31 = 31;
	public static final int styleable32Index1 = 1;
	public static final int styleable74Index5 = 5;
	public static final int styleable96Index7 = 7;
	public static final int styleable123Index4 = 4;
	public static final int styleable125Index40 = 40;
	public static final int styleable23Index3 = 3;
	public static final int styleable26Index32 = 32;
	public static final int styleable74Index6 = 6;
	public static final int styleable96Index8 = 8;
	public static final int styleable123Index5 = 5;
	public static final int styleable125Index41 = 41;
	public static final int styleable23Index4 = 4;
	public static final int styleable26Index33 = 33;
	public static final int styleable74Index7 = 7;
	public static final int styleable96Index9 = 9;
	public static final int styleable123Index6 = 6;
	public static final int styleable125Index42 = 42;
	public static final int styleable23Index5 = 5;
	public static final int styleable26Index34 = 34;
	public static final int styleable74Index8 = 8;
	public static final int styleable96Index10 = 10;
	public static final int styleable123Index7 = 7;
	public static final int styleable125Index43 = 43;
	public static final int styleable23Index6 = 6;
	public static final int styleable26Index35 = 35;
	public static final int styleable74Index9 = 9;
	public static final int styleable96Index11 = 11;
	/**
	 * styleable113 has eight entries, and Index0 to Index7 name all of them. Index0 reads
	 * 16843039.
	 */
	public static final int styleable113Index0 = 0;
	public static final int styleable123Index8 = 8;
	public static final int styleable125Index44 = 44;
	public static final int styleable23Index7 = 7;
	public static final int styleable26Index36 = 36;
	public static final int styleable96Index12 = 12;
	public static final int styleable113Index1 = 1;
	public static final int styleable123Index9 = 9;
	public static final int styleable125Index45 = 45;
	public static final int styleable23Index8 = 8;
	public static final int styleable26Index37 = 37;
	public static final int styleable96Index13 = 13;
	public static final int styleable113Index2 = 2;
	public static final int styleable123Index10 = 10;
	public static final int styleable125Index46 = 46;
	public static final int styleable23Index9 = 9;
	/**
	 * styleable26Index39 follows Index37 with no Index38. Position 38 (2130969633) is unnamed, and
	 * position 39 holds 2130969661.
	 */
	public static final int styleable26Index39 = 39;
	public static final int styleable76Index0 = 0;
	public static final int styleable96Index14 = 14;
	public static final int styleable113Index3 = 3;
	/**
	 * styleable123Index12 reads 2130969113, the first large value after twelve small ones at
	 * positions 0 to 11.
	 */
	public static final int styleable123Index12 = 12;
	public static final int styleable125Index47 = 47;
	public static final int styleable23Index10 = 10;
	public static final int styleable26Index40 = 40;
	public static final int styleable76Index1 = 1;
	public static final int styleable96Index15 = 15;
	public static final int styleable113Index4 = 4;
	public static final int styleable123Index14 = 14;
	public static final int styleable125Index48 = 48;
	public static final int styleable23Index11 = 11;
	public static final int styleable26Index41 = 41;
	public static final int styleable76Index2 = 2;
	public static final int styleable96Index16 = 16;
	public static final int styleable113Index5 = 5;
	public static final int styleable125Index49 = 49;
	public static final int styleable23Index12 = 12;
	/**
	 * styleable70 has three entries. Index0 reads 16843296, which is also position 2 of
	 * styleable108.
	 */
	public static final int styleable70Index0 = 0;
	public static final int styleable96Index17 = 17;
	public static final int styleable113Index6 = 6;
	public static final int styleable124Index0 = 0;
	public static final int styleable125Index50 = 50;
	public static final int styleable23Index13 = 13;
	/**
	 * styleable27 has seven entries, and Index0 to Index6 name each of them.
	 */
	public static final int styleable27Index0 = 0;
	public static final int styleable70Index1 = 1;
	public static final int styleable96Index18 = 18;
	public static final int styleable113Index7 = 7;
	public static final int styleable125Index51 = 51;
	public static final int styleable23Index14 = 14;
	public static final int styleable27Index1 = 1;
	public static final int styleable70Index2 = 2;
	/**
	 * styleable78Index1 reads 2130969945. In styleable76 that value is at position 2, so code that
	 * moves between these arrays must use styleable76Index2, not the same number.
	 */
	public static final int styleable78Index0 = 0;
	public static final int styleable96Index19 = 19;
	/**
	 * styleable125Index0 reads 16842766, the first of seven small values at positions 0 to 6 that
	 * come before the large values.
	 */
	public static final int styleable125Index0 = 0;
	public static final int styleable125Index52 = 52;
	public static final int styleable23Index15 = 15;
	public static final int styleable27Index2 = 2;
	public static final int styleable78Index1 = 1;
	public static final int styleable96Index20 = 20;
	public static final int styleable125Index1 = 1;
	public static final int styleable125Index53 = 53;
	public static final int styleable23Index16 = 16;
	public static final int styleable27Index3 = 3;
	/**
	 * styleable45 holds 2130968725 and 2130968726, and Index0 and Index1 cover both.
	 */
	public static final int styleable45Index0 = 0;
	public static final int styleable71Index0 = 0;
	public static final int styleable96Index21 = 21;
	public static final int styleable125Index2 = 2;
	public static final int styleable125Index54 = 54;
	/**
	 * styleable11 has eight entries, and Index0 to Index7 name every position. Index3 reads
	 * 2130969022.
	 */
	public static final int styleable11Index0 = 0;
	public static final int styleable23Index17 = 17;
	public static final int styleable27Index4 = 4;
	public static final int styleable45Index1 = 1;
	public static final int styleable71Index1 = 1;
	/**
	 * styleable79 is exactly the pair 2130969630 and 2130969633. The same pair also appears at
	 * different positions inside styleable26, styleable46, styleable71, styleable96 and
	 * styleable125.
	 */
	public static final int styleable79Index0 = 0;
	public static final int styleable96Index22 = 22;
	public static final int styleable125Index3 = 3;
	public static final int styleable125Index55 = 55;
	public static final int styleable11Index1 = 1;
	public static final int styleable23Index18 = 18;
	public static final int styleable27Index5 = 5;
	public static final int styleable71Index2 = 2;
	public static final int styleable79Index1 = 1;
	public static final int styleable96Index23 = 23;
	public static final int styleable125Index4 = 4;
	public static final int styleable125Index56 = 56;
	public static final int styleable11Index2 = 2;
	public static final int styleable23Index19 = 19;
	public static final int styleable27Index6 = 6;
	public static final int styleable46Index0 = 0;
	public static final int styleable71Index3 = 3;
	public static final int styleable96Index24 = 24;
	public static final int styleable125Index5 = 5;
	/**
	 * styleable125 constants jump from Index56 to Index59. Positions 57 and 58, which hold
	 * 2130969630 and 2130969633, are unnamed, and Index59 reads 2130969705.
	 */
	public static final int styleable125Index59 = 59;
	public static final int styleable11Index3 = 3;
	public static final int styleable23Index20 = 20;
	public static final int styleable46Index1 = 1;
	public static final int styleable71Index4 = 4;
	/**
	 * styleable80 and styleable81 share their last two values, 16844159 and 2130969308, and differ
	 * only at position 0. So Index0 reads 16843958 in styleable80 but 16842804 in styleable81.
	 */
	public static final int styleable80Index0 = 0;
	public static final int styleable96Index25 = 25;
	public static final int styleable125Index6 = 6;
	public static final int styleable125Index60 = 60;
	public static final int styleable11Index4 = 4;
	public static final int styleable46Index2 = 2;
	public static final int styleable71Index5 = 5;
	public static final int styleable80Index1 = 1;
	public static final int styleable96Index26 = 26;
	public static final int styleable125Index7 = 7;
	public static final int styleable125Index61 = 61;
	public static final int styleable11Index5 = 5;
	/**
	 * styleable29 holds 2130968839 and 2130968842, and Index0 and Index1 name both.
	 */
	public static final int styleable29Index0 = 0;
	public static final int styleable46Index3 = 3;
	public static final int styleable71Index6 = 6;
	public static final int styleable80Index2 = 2;
	public static final int styleable96Index27 = 27;
	public static final int styleable125Index8 = 8;
	public static final int styleable125Index62 = 62;
	public static final int styleable11Index6 = 6;
	public static final int styleable29Index1 = 1;
	public static final int styleable46Index4 = 4;
	public static final int styleable71Index7 = 7;
	/**
	 * styleable96 has no Index28 or Index29, so the constants jump straight to Index30. Index30
	 * reads 2130969722, after 2130969630 and 2130969633 at positions 28 and 29.
	 */
	public static final int styleable96Index30 = 30;
	public static final int styleable122Index0 = 0;
	public static final int styleable125Index9 = 9;
	public static final int styleable125Index63 = 63;
	public static final int styleable11Index7 = 7;
	/**
	 * styleable26Index0 reads 16842804. There is no Index2, so position 2 (16842904) has no
	 * constant.
	 */
	public static final int styleable26Index0 = 0;
	public static final int styleable46Index5 = 5;
	public static final int styleable71Index8 = 8;
	public static final int styleable81Index0 = 0;
	public static final int styleable96Index31 = 31;
	public static final int styleable122Index1 = 1;
	public static final int styleable125Index10 = 10;
	public static final int styleable125Index64 = 64;
	public static final int styleable26Index1 = 1;
	public static final int styleable30Index0 = 0;
	public static final int styleable46Index6 = 6;
	public static final int styleable71Index9 = 9;
	public static final int styleable81Index1 = 1;
	public static final int styleable96Index32 = 32;
	public static final int styleable122Index2 = 2;
	public static final int styleable125Index11 = 11;
	public static final int styleable125Index65 = 65;
	/**
	 * styleable26Index3 follows Index1 with no Index2 between them. It reads 16842923.
	 */
	public static final int styleable26Index3 = 3;
	public static final int styleable30Index1 = 1;
	public static final int styleable46Index7 = 7;
	public static final int styleable71Index10 = 10;
	public static final int styleable81Index2 = 2;
	public static final int styleable96Index33 = 33;
	public static final int styleable122Index3 = 3;
	public static final int styleable125Index12 = 12;
	public static final int styleable125Index66 = 66;
	/**
	 * styleable13 has three entries, 2130969301 to 2130969303, and Index0 to Index2 name them all.
	 */
	public static final int styleable13Index0 = 0;
	public static final int styleable26Index4 = 4;
	public static final int styleable30Index2 = 2;
	public static final int styleable46Index8 = 8;
	public static final int styleable71Index11 = 11;
	public static final int styleable96Index34 = 34;
	public static final int styleable122Index4 = 4;
	public static final int styleable125Index13 = 13;
	public static final int styleable13Index1 = 1;
	public static final int styleable26Index5 = 5;
	public static final int styleable46Index9 = 9;
	public static final int styleable71Index12 = 12;
	public static final int styleable122Index5 = 5;
	public static final int styleable125Index14 = 14;
	/**
	 * styleable126 is one small value, 16842804, followed by 2130969038 and 2130969039. Index0 to
	 * Index2 cover the whole array.
	 */
	public static final int styleable126Index0 = 0;
	public static final int styleable13Index2 = 2;
	public static final int styleable26Index6 = 6;
	public static final int styleable31Index0 = 0;
	public static final int styleable46Index10 = 10;
	public static final int styleable71Index13 = 13;
	/**
	 * styleable83Index0 reads 2130969331, the first of styleable83's five entries.
	 */
	public static final int styleable83Index0 = 0;
	public static final int styleable122Index6 = 6;
	public static final int styleable125Index15 = 15;
	public static final int styleable126Index1 = 1;
	public static final int styleable26Index7 = 7;
	public static final int styleable31Index1 = 1;
	public static final int styleable46Index11 = 11;
	public static final int styleable71Index14 = 14;
	public static final int styleable83Index1 = 1;
	public static final int styleable122Index7 = 7;
	public static final int styleable125Index16 = 16;
	public static final int styleable126Index2 = 2;
	public static final int styleable26Index8 = 8;
	public static final int styleable31Index2 = 2;
	public static final int styleable46Index12 = 12;
	public static final int styleable71Index15 = 15;
	public static final int styleable83Index2 = 2;
	public static final int styleable122Index8 = 8;
	/**
	 * styleable125Index17 reads 2130968756, the end of the run that starts at Index7.
	 */
	public static final int styleable125Index17 = 17;
	/**
	 * The arrays are static final references created once during class initialisation. Unlike the
	 * int constants above, they are not inlined into other classes. Many arrays, such as
	 * styleable1, have no index constants, so callers address them only by literal position. In
	 * styleable1 the value 2130969022 is at position 12.
	 */
	public static final int[] styleable1 = {2130968701, 2130968708, 2130968709, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968958, 2130968985, 2130968989, 2130969022, 2130969138, 2130969145, 2130969153, 2130969154, 2130969158, 2130969179, 2130969202, 2130969330, 2130969442, 2130969533, 2130969565, 2130969566, 2130969727, 2130969731, 2130969875, 2130969888};
	/**
	 * styleable2 has one element, 16842931. That value is also the first element of styleable40,
	 * styleable65 and styleable96.
	 */
	public static final int[] styleable2 = {16842931};
	public static final int[] styleable3 = {16843071};
	/**
	 * styleable4 has length zero, so any index into it throws ArrayIndexOutOfBoundsException, and
	 * no index constant refers to it. Iterating over it runs no loop body.
	 */
	public static final int[] styleable4 = {};
	public static final int[] styleable5 = {2130968701, 2130968708, 2130968850, 2130969138, 2130969731, 2130969888};
	public static final int[] styleable6 = {2130969050, 2130969185};
	public static final int[] styleable7 = {16842994, 2130968766, 2130968767, 2130969315, 2130969316, 2130969431, 2130969665, 2130969679};
	/**
	 * styleable8 and styleable116 hold the same six values but are separate array objects. So ==
	 * between them is false, while Arrays.equals returns true.
	 */
	public static final int[] styleable8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] styleable9 = {16842960, 16843161};
	public static final int[] styleable10 = {16843161, 16843849, 16843850, 16843851};
	/**
	 * styleable11 starts with three small values, and 2130969022 follows at position 3, which is
	 * what styleable11Index3 reads.
	 */
	public static final int[] styleable11 = {16842964, 16843919, 16844096, 2130969022, 2130969051, 2130969305, 2130969306, 2130969717};
	public static final int[] styleable12 = {2130969711, 2130969712, 2130969714, 2130969715};
	public static final int[] styleable13 = {2130969301, 2130969302, 2130969303};
	public static final int[] styleable14 = {16843033, 2130969702, 2130969873, 2130969874};
	public static final int[] styleable15 = {16843074, 2130969868, 2130969869, 2130969870};
	public static final int[] styleable16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static final int[] styleable17 = {16842804, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130969001, 2130969002, 2130969003, 2130969004, 2130969006, 2130969007, 2130969008, 2130969009, 2130969028, 2130969082, 2130969113, 2130969122, 2130969230, 2130969308, 2130969789, 2130969844};
	/**
	 * styleable18 opens with two small values, 16842839 and 16842926, followed by a long ascending
	 * run of large values. No index constants here name its positions.
	 */
	public static final int[] styleable18 = {16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968618, 2130968667, 2130968668, 2130968669, 2130968670, 2130968693, 2130968740, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968769, 2130968770, 2130968797, 2130968807, 2130968864, 2130968865, 2130968866, 2130968868, 2130968869, 2130968870, 2130968871, 2130968888, 2130968890, 2130968901, 2130968929, 2130968976, 2130968981, 2130968982, 2130968991, 2130968996, 2130969013, 2130969014, 2130969018, 2130969019, 2130969021, 2130969153, 2130969172, 2130969311, 2130969312, 2130969313, 2130969314, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969502, 2130969503, 2130969504, 2130969532, 2130969534, 2130969573, 2130969577, 2130969578, 2130969579, 2130969609, 2130969614, 2130969616, 2130969617, 2130969690, 2130969691, 2130969746, 2130969812, 2130969814, 2130969815, 2130969816, 2130969818, 2130969819, 2130969820, 2130969821, 2130969832, 2130969833, 2130969892, 2130969893, 2130969896, 2130969897, 2130969952, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977};
	public static final int[] styleable19 = {2130968702, 2130968712, 2130968713, 2130968715, 2130968716, 2130968717, 2130969155, 2130969156, 2130969378, 2130969480, 2130969950, 2130969951};
	public static final int[] styleable20 = {16843065, 2130969143, 2130969180, 2130969392, 2130969657, 2130969659, 2130969906, 2130969909, 2130969911};
	/**
	 * In styleable21, 2130969022 is at position 1, while it is at position 12 in styleable1 and
	 * position 3 in styleable11. A shared value never implies a shared index.
	 */
	public static final int[] styleable21 = {2130968710, 2130969022, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969146, 2130969441, 2130969495, 2130969497, 2130969498};
	public static final int[] styleable22 = {16843072, 2130969196};
	public static final int[] styleable23 = {16843039, 16843040, 16843840, 2130968710, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130969132, 2130969335, 2130969336, 2130969337, 2130969495, 2130969497, 2130969498, 2130969501, 2130969630, 2130969633};
	public static final int[] styleable24 = {2130968674};
	public static final int[] styleable25 = {16843071, 16843072, 2130968773, 2130968774, 2130968775, 2130968777, 2130968778, 2130968779, 2130968920, 2130968921, 2130968923, 2130968924, 2130968926};
	/**
	 * styleable26 has 42 entries, positions 0 to 41, in ascending order. Inserting a value before
	 * position 9 would shift later values by one, so styleable26Index9 would then read 2130968801
	 * instead of 2130968805. Every constant past the insertion point would have to be raised with
	 * it.
	 */
	public static final int[] styleable26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968800, 2130968801, 2130968805, 2130968806, 2130968808, 2130968809, 2130968810, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968823, 2130968824, 2130968825, 2130968827, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130969040, 2130969144, 2130969159, 2130969164, 2130969592, 2130969630, 2130969633, 2130969661, 2130969834, 2130969849};
	public static final int[] styleable27 = {2130968799, 2130968819, 2130968820, 2130968821, 2130969618, 2130969680, 2130969682};
	public static final int[] styleable28 = {2130969181, 2130969183, 2130969184};
	public static final int[] styleable29 = {2130968839, 2130968842};
	public static final int[] styleable30 = {2130968840, 2130969366, 2130969619};
	/**
	 * styleable31 holds the consecutive run 2130969053 to 2130969060 at positions 4 to 11, so
	 * Index4 reads 2130969053 and Index11 reads 2130969060.
	 */
	public static final int[] styleable31 = {2130968854, 2130968855, 2130968856, 2130968927, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969067, 2130969124, 2130969381, 2130969599, 2130969601, 2130969718, 2130969875, 2130969877, 2130969878, 2130969885, 2130969891};
	public static final int[] styleable32 = {2130969239, 2130969240};
	public static final int[] styleable33 = {16843173, 16843551, 16844359, 2130968675, 2130969226};
	public static final int[] styleable34 = {16843015, 2130968764, 2130968771, 2130968772};
	/**
	 * styleable35, styleable36, styleable38 and styleable63 share a long run that starts at
	 * 2130969241. Each array has a different number of entries before that run, so the same value
	 * lands at a different position in each one.
	 */
	public static final int[] styleable35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968679, 2130968680, 2130968722, 2130968723, 2130968724, 2130968792, 2130968909, 2130968910, 2130969000, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969134, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969299, 2130969304, 2130969425, 2130969426, 2130969510, 2130969521, 2130969530, 2130969567, 2130969568, 2130969569, 2130969914, 2130969916, 2130969918, 2130969958};
	public static final int[] styleable36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968722, 2130968723, 2130968724, 2130968792, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968906, 2130968909, 2130968910, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969134, 2130969233, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969299, 2130969300, 2130969304};
	public static final int[] styleable37 = {2130968912, 2130969526};
	public static final int[] styleable38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968679, 2130968680, 2130968722, 2130968723, 2130968724, 2130968792, 2130968905, 2130968909, 2130968910, 2130968975, 2130969000, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969134, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285, 2130969286, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969299, 2130969304, 2130969425, 2130969426, 2130969510, 2130969521, 2130969530, 2130969569, 2130969916, 2130969918};
	public static final int[] styleable39 = {2130969225, 2130969716};
	public static final int[] styleable40 = {16842931, 2130969236, 2130969237, 2130969238, 2130969287, 2130969297, 2130969298};
	public static final int[] styleable41 = {2130968691, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968959, 2130968960, 2130968961, 2130969389};
	public static final int[] styleable42 = {2130968686, 2130968687, 2130968719, 2130968863, 2130969005, 2130969131, 2130969689, 2130969856};
	public static final int[] styleable43 = {2130969022};
	public static final int[] styleable44 = {2130968853, 2130969022, 2130969061, 2130969144, 2130969661, 2130969675};
	public static final int[] styleable45 = {2130968725, 2130968726};
	public static final int[] styleable46 = {16842766, 2130968710, 2130968711, 2130968739, 2130969022, 2130969040, 2130969073, 2130969074, 2130969144, 2130969157, 2130969380, 2130969563, 2130969592, 2130969630, 2130969633, 2130969661, 2130969944};
	public static final int[] styleable47 = {2130968725};
	public static final int[] styleable48 = {2130969213, 2130969309};
	public static final int[] styleable49 = {2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120};
	public static final int[] styleable50 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969112, 2130969121, 2130969122, 2130969123, 2130969924};
	public static final int[] styleable51 = {16843017, 16843264, 2130969125};
	public static final int[] styleable52 = {16842755, 16842960, 16842961};
	public static final int[] styleable53 = {16842755, 16842961};
	public static final int[] styleable54 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] styleable55 = {16843173, 16844052};
	public static final int[] styleable56 = {2130968677, 2130968736, 2130968757, 2130968928, 2130968949, 2130969173, 2130969174, 2130969175, 2130969177, 2130969493, 2130969594, 2130969595, 2130969596, 2130969960};
	public static final int[] styleable57 = {2130969335, 2130969336, 2130969337, 2130969495, 2130969497, 2130969498, 2130969501};
	public static final int[] styleable58 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968951, 2130969127, 2130969425, 2130969427, 2130969914, 2130969916, 2130969918};
	/**
	 * styleable59 and styleable61 agree on positions 0 to 15 and differ at positions 16 to 20. At
	 * position 16 styleable59 holds 2130969962 but styleable61 holds 2130969961, so reusing one
	 * array's index on the other gives a neighbouring value.
	 */
	public static final int[] styleable59 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968951, 2130969127, 2130969425, 2130969427, 2130969916, 2130969918, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966};
	public static final int[] styleable60 = {2130968951, 2130969000, 2130969127, 2130969223, 2130969427, 2130969510, 2130969512, 2130969513, 2130969514, 2130969515, 2130969683, 2130969916};
	public static final int[] styleable61 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968951, 2130969127, 2130969425, 2130969427, 2130969916, 2130969918, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965};
	public static final int[] styleable62 = {2130969127, 2130969427, 2130969428, 2130969429, 2130969483, 2130969485, 2130969486, 2130969921, 2130969922, 2130969923, 2130969954, 2130969955, 2130969956};
	public static final int[] styleable63 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968722, 2130968723, 2130968724, 2130968792, 2130968909, 2130968910, 2130969134, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969299, 2130969304, 2130969379, 2130969383, 2130969391, 2130969395};
	public static final int[] styleable64 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968989, 2130968994, 2130969384, 2130969660};
	public static final int[] styleable65 = {16842931, 16842996, 16842997, 16843137};
	public static final int[] styleable66 = {2130969178, 2130969182};
	public static final int[] styleable67 = {16843436, 16843437};
	public static final int[] styleable68 = {2130968703, 2130968704, 2130968705, 2130968706};
	public static final int[] styleable69 = {2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343};
	public static final int[] styleable70 = {16843296, 2130969677, 2130969678};
	/**
	 * styleable71 has 21 entries. Its first five are 16842964 followed by 16843191 to 16843194,
	 * and the large values begin at position 6 with 2130968710.
	 */
	public static final int[] styleable71 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968710, 2130968711, 2130968937, 2130969022, 2130969158, 2130969160, 2130969161, 2130969162, 2130969165, 2130969166, 2130969592, 2130969630, 2130969633, 2130969719, 2130969720};
	public static final int[] styleable72 = {2130968798, 2130969618, 2130969682};
	public static final int[] styleable73 = {16843277, 2130968962, 2130968963, 2130968964, 2130968965, 2130969448, 2130969574, 2130969993, 2130969994, 2130969995};
	public static final int[] styleable74 = {16843191, 16843192, 16843193, 16843194, 2130969194, 2130969206, 2130969207, 2130969214, 2130969215, 2130969219};
	public static final int[] styleable75 = {16843237, 2130968776, 2130968800, 2130968802, 2130968803, 2130968804, 2130968805, 2130969592, 2130969630, 2130969633, 2130969713, 2130969719, 2130969720};
	public static final int[] styleable76 = {2130968771, 2130968791, 2130969945};
	public static final int[] styleable77 = {2130968990, 2130968992, 2130968993, 2130968995, 2130969231};
	public static final int[] styleable78 = {2130968771, 2130969945};
	public static final int[] styleable79 = {2130969630, 2130969633};
	public static final int[] styleable80 = {16843958, 16844159, 2130969308};
	public static final int[] styleable81 = {16842804, 16844159, 2130969308};
	public static final int[] styleable82 = {2130968841, 2130969224};
	public static final int[] styleable83 = {2130969331, 2130969333, 2130969441, 2130969728, 2130969876};
	public static final int[] styleable84 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int[] styleable85 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968676, 2130968913, 2130969165, 2130969166, 2130969482, 2130969658, 2130969899};
	public static final int[] styleable86 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969562, 2130969721};
	public static final int[] styleable87 = {2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401};
	public static final int[] styleable88 = {2130968679, 2130968680, 2130969000, 2130969424, 2130969426, 2130969510, 2130969567, 2130969568, 2130969569, 2130969916};
	public static final int[] styleable89 = {2130969484, 2130969487};
	public static final int[] styleable90 = {2130968684, 2130968950, 2130969233, 2130969402, 2130969425, 2130969662};
	public static final int[] styleable91 = {2130968966, 2130969234};
	public static final int[] styleable92 = {2130969786, 2130969787, 2130969788};
	public static final int[] styleable93 = {16843093, 16843097, 16843173, 2130969334, 2130969630};
	public static final int[] styleable94 = {2130968710, 2130969022, 2130969192, 2130969193, 2130969198, 2130969199, 2130969203, 2130969204, 2130969205, 2130969217, 2130969218, 2130969219, 2130969229, 2130969385};
	public static final int[] styleable95 = {2130969137, 2130969201, 2130969386, 2130969495, 2130969501};
	/**
	 * styleable96 has 35 entries, positions 0 to 34. Its named constants reach Index34, which
	 * reads 2130969900, the last value.
	 */
	public static final int[] styleable96 = {16842931, 16842964, 16842973, 16843039, 2130968742, 2130968992, 2130968993, 2130969011, 2130969022, 2130969137, 2130969193, 2130969195, 2130969197, 2130969198, 2130969199, 2130969200, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969216, 2130969219, 2130969220, 2130969385, 2130969630, 2130969633, 2130969722, 2130969723, 2130969724, 2130969725, 2130969900};
	public static final int[] styleable97 = {2130968838, 2130969785};
	public static final int[] styleable98 = {2130968692, 2130968997, 2130968998, 2130968999, 2130969307, 2130969375, 2130969382, 2130969430, 2130969446, 2130969489, 2130969593, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969901, 2130969902, 2130969903};
	public static final int[] styleable99 = {16843126, 16843465, 2130969492};
	public static final int[] styleable100 = {2130969710};
	public static final int[] styleable101 = {16842972, 16843551, 2130969275, 2130969425, 2130969958};
	public static final int[] styleable102 = {2130969366};
	public static final int[] styleable103 = {2130969393, 2130969949};
	public static final int[] styleable104 = {2130969494, 2130969500};
	public static final int[] styleable105 = {16842948, 16842987, 16842993, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969235, 2130969591, 2130969688, 2130969703};
	public static final int[] styleable106 = {2130969187};
	public static final int[] styleable107 = {2130968732};
	public static final int[] styleable108 = {16842970, 16843039, 16843296, 16843364, 2130968843, 2130968904, 2130968967, 2130969133, 2130969167, 2130969232, 2130969570, 2130969571, 2130969607, 2130969608, 2130969726, 2130969735, 2130969959};
	/**
	 * The two runs in styleable109 give ten entries, positions 0 to 9, matching constants Index0
	 * to Index9.
	 */
	public static final int[] styleable109 = {2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942};
	public static final int[] styleable110 = {2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130969630, 2130969633, 2130969719, 2130969720};
	public static final int[] styleable111 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969135, 2130969136, 2130969227, 2130969228, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969865, 2130969866, 2130969867, 2130969871, 2130969906, 2130969907, 2130969908, 2130969910};
	public static final int[] styleable112 = {2130969685, 2130969686, 2130969687};
	public static final int[] styleable113 = {16843039, 2130968615, 2130968681, 2130968707, 2130968710, 2130968711, 2130969022, 2130969376};
	public static final int[] styleable114 = {16842930, 16843126, 16843131, 16843362, 2130969533};
	public static final int[] styleable115 = {16842960, 2130968911};
	public static final int[] styleable116 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] styleable117 = {16843161};
	public static final int[] styleable118 = {2130968968};
	public static final int[] styleable119 = {16843044, 16843045, 16843074, 2130969664, 2130969696, 2130969742, 2130969743, 2130969747, 2130969862, 2130969863, 2130969864, 2130969905, 2130969912, 2130969913};
	public static final int[] styleable120 = {2130969945};
	public static final int[] styleable121 = {16842754, 16842994, 16843087};
	/**
	 * styleable122 has 26 entries, positions 0 to 25, and all of them are large values. Index25
	 * reads the last one, 2130969784.
	 */
	public static final int[] styleable122 = {2130969750, 2130969752, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969779, 2130969781, 2130969783, 2130969784};
	/**
	 * styleable123 has 12 small values at positions 0 to 11, then 2130969113, 2130969122,
	 * 2130969789 and 2130969844 at positions 12 to 15.
	 */
	public static final int[] styleable123 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969113, 2130969122, 2130969789, 2130969844};
	public static final int[] styleable124 = {2130969839};
	/**
	 * styleable125 has 67 entries, positions 0 to 66, so styleable125Index66 reads its last value,
	 * 2130969734. 2130969630 and 2130969633 sit at positions 57 and 58.
	 */
	public static final int[] styleable125 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969052, 2130969139, 2130969140, 2130969141, 2130969142, 2130969149, 2130969150, 2130969151, 2130969152, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969523, 2130969524, 2130969525, 2130969546, 2130969547, 2130969548, 2130969630, 2130969633, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969732, 2130969733, 2130969734};
	/**
	 * styleable126 is three entries long, so only indices 0, 1 and 2 are valid.
	 */
	public static final int[] styleable126 = {16842804, 2130969038, 2130969039};
	public static final int[] styleable127 = {16842927, 16843072, 2130968765, 2130968851, 2130968852, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969330, 2130969332, 2130969377, 2130969385, 2130969439, 2130969440, 2130969533, 2130969727, 2130969729, 2130969730, 2130969875, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884, 2130969886, 2130969887};
	public static final int[] styleable128 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968710};
	public static final int[] styleable129 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969914};
	public static final int[] styleable130 = {16842960, 2130968699, 2130968907, 2130968908, 2130969016, 2130969234, 2130969422, 2130969510, 2130969704, 2130969915, 2130969917};
	public static final int[] styleable131 = {2130968911, 2130969585, 2130969586, 2130969587, 2130969588};
	public static final int[] styleable132 = {16842752, 16842970, 2130969496, 2130969499, 2130969854};
	public static final int[] styleable133 = {16842964, 2130968710, 2130968711};
	public static final int[] styleable134 = {16842948};
	/**
	 * styleable135 holds three small values, 16842960, 16842994 and 16842995, and no index
	 * constants name its positions.
	 */
	public static final int[] styleable135 = {16842960, 16842994, 16842995};
}
