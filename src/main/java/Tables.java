class Tables {

    /**
     * Sixteen offsets, valid indexes 0 to 15.
     */
    static final int offsetTable[] =
            {
                    3606, 222, 1290, 80, 112, 353, 353, 353, 353, 854, 205, 205, 413, 525, 878, 1397
            };
}
