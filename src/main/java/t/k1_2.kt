package t

// A camera state: n1_2 open, m1_2 closing, l1_2 closed, v1_2 unopened.
interface k1_2
