/* Stand-in for the vendor's native libraries (gnustl_shared, SystemTransform, streamconvert) that
 * CustomApplication loads: the build makes each of them from this empty file, since the Java
 * stand-ins in stubs/ do the work. */
