package p

// A use-case controller: a its events dispatcher, i its surface manager.
class t2_2(@JvmField val a: u2_2, @JvmField val i: Lazy<s3_2>)
