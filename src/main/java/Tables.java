class Tables {

    /**
     * Byte length of each of the sixteen tunes in /f.mid, stored back to back.
     */
    static final int soundSizes[] =
            {
                    3606, 222, 1290, 80, 112, 353, 353, 353, 353, 854, 205, 205, 413, 525, 878, 1397
            };
}
