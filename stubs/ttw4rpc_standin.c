/*
 * Stand-in for the emulator's native RPC component (libcom_zaltavo_ttwin_TTW4Rpc64.so): not the
 * real library. Its four JNI functions only forward to the static methods of the Java stand-in
 * class com.zaltavo.ttwin.stub.TTW4RpcStandIn (stubs/java), passing the calling TTW4Rpc along.
 * FindClass from a native method uses the class loader of TTW4Rpc, so the stand-in must be on
 * the same class path.
 */
#include <jni.h>
#include <stdarg.h>

#define STANDIN "com/zaltavo/ttwin/stub/TTW4RpcStandIn"

/* Looks up one of the stand-in's static methods; NULL, with the exception cleared, if there is none. */
static jmethodID standin(JNIEnv *env, jclass *o_class, const char *name, const char *sig)
{
	*o_class = (*env)->FindClass(env, STANDIN);
	jmethodID l_method = (*o_class == NULL) ? NULL : (*env)->GetStaticMethodID(env, *o_class, name, sig);
	if (l_method == NULL)
		(*env)->ExceptionClear(env);
	return l_method;
}

/* Calls the stand-in's static int method; 2 (APIPARAMETERERROR) if it cannot be found. */
static jint forward(JNIEnv *env, const char *name, const char *sig, ...)
{
	jclass l_class;
	jmethodID l_method = standin(env, &l_class, name, sig);
	if (l_method == NULL)
		return 2;

	va_list l_args;
	va_start(l_args, sig);
	jint l_result = (*env)->CallStaticIntMethodV(env, l_class, l_method, l_args);
	va_end(l_args);
	return l_result;
}

JNIEXPORT jboolean JNICALL Java_com_zaltavo_ttwin_TTW4Rpc_initialise(JNIEnv *env, jobject rpc)
{
	jclass l_class;
	jmethodID l_method = standin(env, &l_class, "initialise", "()Z");
	/* no stand-in on the class path: initialisation fails */
	if (l_method == NULL)
		return JNI_FALSE;
	return (*env)->CallStaticBooleanMethod(env, l_class, l_method);
}

JNIEXPORT jint JNICALL Java_com_zaltavo_ttwin_TTW4Rpc_control(JNIEnv *env, jobject rpc, jstring json)
{
	return forward(env, "control", "(Lcom/zaltavo/ttwin/TTW4Rpc;Ljava/lang/String;)I", rpc, json);
}

JNIEXPORT jint JNICALL Java_com_zaltavo_ttwin_TTW4Rpc_eventHandlerRegistration(JNIEnv *env, jobject rpc,
	jobject notifier, jstring json)
{
	return forward(env, "eventHandlerRegistration",
		"(Lcom/zaltavo/ttwin/TTW4Rpc;Lcom/zaltavo/ttwin/TTW4Rpc$Callback;Ljava/lang/String;)I", rpc, notifier, json);
}

JNIEXPORT jint JNICALL Java_com_zaltavo_ttwin_TTW4Rpc_eventHandlerUnregistration(JNIEnv *env, jobject rpc, jstring json)
{
	return forward(env, "eventHandlerUnregistration", "(Lcom/zaltavo/ttwin/TTW4Rpc;Ljava/lang/String;)I", rpc, json);
}
