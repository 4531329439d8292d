/* Stand-in for the native library of the MSA device-identifier SDK (libmsaoaidsec.so), which
 * SdkInitializer loads before the Baidu SDK starts. It holds nothing: the Java stand-ins do the
 * work. build/prepare.sh builds it for the machine it runs on. */
void msaoaidsec_stand_in(void) {}
