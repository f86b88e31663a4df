package t

data object n1_2 : k1_2
